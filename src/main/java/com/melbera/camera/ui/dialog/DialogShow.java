/*
 * Static helpers that decide whether to open the rating guide, the ad-video reward dialog or the
 * lucky-user VIP dialog, each through a DialogLauncher built for that dialog class. An entrance
 * enum picks which UserSettings checks gate the request. The inspire and lucky-user paths check a
 * first-visit flag, mark that flag, and only then hand conditions, extras and listeners to the
 * launcher. The ENTRANCE_1 cases of those two methods read and mark the same
 * feature-subscription-page flag, so the two methods share that state.
 */
package com.melbera.camera.ui.dialog;

import android.content.Context;

import com.melbera.camera.ui.RateGuideNew;
import com.melbera.camera.ui.rateGuide.HighRatingObtainVipDialog;
import com.melbera.camera.ui.rateGuide.WatchAdvanceObtainResultDialog;

import defaultpackage.AppConfig;
import defaultpackage.DialogLauncher;
import defaultpackage.FeatureFlags;
import defaultpackage.RateEvents;
import defaultpackage.UserSettings;

public class DialogShow {

    public enum RateGuideEntrance {
        ENTRANCE_1,
        ENTRANCE_2
    }

    /**
     * Both entrances require that the user has never rated and has not rated today. ENTRANCE_1
     * also requires the result-page visit count to be exactly 2, so a count of 3 drops that
     * request. Each addCondition argument is evaluated here, when the method is called, not when
     * the dialog later appears.
     */
    public static void showRateGuide(RateGuideEntrance entrance, Context activity, String tag, RateGuideNew.OnRateChangeListener listener,
                                     RateEvents.DialogCallback rateCallBack, RateEvents.RateListener listener2) {
        switch (entrance) {
            case ENTRANCE_1:
                DialogLauncher.of(RateGuideNew.class).setContext(activity)
                        .addCondition(!UserSettings.isEverRate())
                        .addCondition(!UserSettings.isRatedToday())
                        .addCondition(UserSettings.getComeToResultPageCount() == 2)
                        .putString("action", tag)
                        .putObject("listener", listener)
                        .setListener(listener2)
                        .show(rateCallBack);
                break;
            case ENTRANCE_2:
                DialogLauncher.of(RateGuideNew.class).setContext(activity)
                        .addCondition(!UserSettings.isEverRate())
                        .addCondition(!UserSettings.isRatedToday())
                        .putString("action", tag)
                        .putObject("listener", listener)
                        .setListener(listener2)
                        .show(rateCallBack);
                break;
        }
    }

    public enum InspireDialogEntrance {
        ENTRANCE_1,
        ENTRANCE_2,
        ENTRANCE_3,
        ENTRANCE_4

    }

    /**
     * Works in two passes: the first switch sets isShow from the entrance, the second records the
     * visit for the entrance that tracks one, and only then is the launcher built. ENTRANCE_2 and
     * ENTRANCE_3 always pass the first gate.
     */
    public static void showInspireDialog(InspireDialogEntrance entrance, Context activity,
                                         String content, int type, RateEvents.DialogCallback callback, RateEvents.RateListener rateListener) {

        boolean isShow = false;
        switch (entrance) {
            case ENTRANCE_1:
                isShow = UserSettings.isFirstInFeatureSubsPage() && !UserSettings.isShowedAdVideoDialogInAdvanceResultPage();
                break;
            case ENTRANCE_2:
                isShow = true;
                break;
            case ENTRANCE_3:
                isShow = true;
                break;
            case ENTRANCE_4:
                isShow = UserSettings.isFirstInAdvanceResultPage() && !UserSettings.isShowedAdVideoDialogInAdvanceResultPage();
                break;
            default:

                break;
        }
        // When the gate fails, the caller still learns the outcome through onNotShown, provided it
        // passed a callback; a null callback is skipped.
        if (!isShow) {
            if (callback != null) {
                callback.onNotShown();
            }
            return;
        }
        switch (entrance) {
            case ENTRANCE_1:
                // The flag is marked before the launcher and its conditions are reached, so the
                // visit is recorded whatever the launcher then does.
                UserSettings.markFirstInFeatureSubsPage();
                break;
            case ENTRANCE_2:

                break;
            case ENTRANCE_3:
                break;
            case ENTRANCE_4:
                break;
        }
        // The content goes in under "retain" and the type under "type", and the negation of
        // FeatureFlags.isEnabled() is handed over as a condition.
        DialogLauncher.of(WatchAdvanceObtainResultDialog.class).setContext(activity)
                .addCondition(!FeatureFlags.isEnabled())
                .putString("retain", content)
                .putInt("type", type)
                .setListener(rateListener)
                .show(callback);
    }

    public enum LuckyUserDialogEntrance {
        ENTRANCE_1,
        ENTRANCE_2,
        ENTRANCE_3
    }

    /**
     * Has the same two-pass shape as showInspireDialog, but each entrance here checks and marks
     * its own first-visit flag. A failed gate returns without calling the callback.
     */
    public static void showLuckyUserDialog(LuckyUserDialogEntrance entrance, Context activity, int type, RateEvents.DialogCallback callback) {
        boolean isShow = false;
        switch (entrance) {
            case ENTRANCE_1:
                isShow = UserSettings.isFirstInFeatureSubsPage();
                break;
            case ENTRANCE_2:

                isShow = UserSettings.isFirstInToolSubsPage();
                break;
            case ENTRANCE_3:
                isShow = UserSettings.isFirstInMaterialSubsPage();
                break;
        }
        if (!isShow) {
            return;
        }
        switch (entrance) {
            case ENTRANCE_1:
                UserSettings.markFirstInFeatureSubsPage();
                break;
            case ENTRANCE_2:
                UserSettings.markFirstInToolSubsPage();
                break;
            case ENTRANCE_3:
                UserSettings.markFirstInMaterialSubsPage();
                break;
        }
        // The launcher gets three more conditions: the user has never rated, the obtain-VIP dialog
        // setting is on, and AppConfig reports itself enabled.
        DialogLauncher.of(HighRatingObtainVipDialog.class).setContext(activity)
                .addCondition(!UserSettings.isEverRate())
                .addCondition(UserSettings.isShowObtainVipDialog())
                .addCondition(AppConfig.getInstance().isEnabled())
                .putInt("type", type)
                .show(callback);
    }
}
