/*
 * When the rating dialog appears, starts its stars animation, reports a show event with the type,
 * and registers a fresh dismiss listener with NetworkStateHelper; every show registers another
 * one.
 */
package com.melbera.camera.ui;

import android.content.DialogInterface;

import defaultpackage.AnalyticsEvents;
import defaultpackage.NetworkStateHelper;

class RateGuideShowListener implements DialogInterface.OnShowListener {
    final RateGuideNew.VirtualRateDialog dialog;
    final String type;

    RateGuideShowListener(final RateGuideNew.VirtualRateDialog dlg, final String tp) {
        dialog = dlg;
        type = tp;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Uses the dialog field, because the parameter of the same name shadows it.
        this.dialog.getStarsAnimator().start();

        AnalyticsEvents.trackRating(new String[]{"virtual ", "show", type});
        NetworkStateHelper.getInstance().addDismissListener(new RateGuideDismissListener(this));
    }
}
