/*
 * Sends one "leave" rating event, tagged with the type from the show listener, when
 * NetworkStateHelper first calls onDismiss; later dismissals and any cancel send nothing.
 */
package com.melbera.camera.ui;

import defaultpackage.AnalyticsEvents;
import defaultpackage.NetworkStateHelper;

class RateGuideDismissListener implements NetworkStateHelper.DismissListener {
    // report only the first dismissal
    boolean reportOnDismiss;
    final RateGuideShowListener showListener;

    RateGuideDismissListener(final RateGuideShowListener listener) {
        showListener = listener;
        reportOnDismiss = true;
    }

    @Override
    public void onDismiss() {
        if (reportOnDismiss) {
            reportOnDismiss = false;
            AnalyticsEvents.trackRating(new String[]{"leave", showListener.type});
        }
    }

    @Override
    public void onCancel() {
    }
}
