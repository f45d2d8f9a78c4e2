package defaultpackage;

import android.content.DialogInterface;

/**
 * Once a RewardAdController's progress dialog is gone (also when the user cancels it), its
 * pending timeout is dropped.
 */
final class ProgressDismissListener implements DialogInterface.OnDismissListener {
    private final RewardAdController controller;

    ProgressDismissListener(RewardAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RewardAdController.mainHandler.removeCallbacks(controller.hideProgressTask);
    }
}
