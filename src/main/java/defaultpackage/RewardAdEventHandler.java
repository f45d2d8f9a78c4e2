package defaultpackage;

/**
 * Passes the ad networks' events to a RewardAdController. An ad that loads while the controller's
 * progress dialog is up (the user asked for it) is shown at once.
 */
final class RewardAdEventHandler implements RewardAdController.AdEventListener {
    private final RewardAdController controller;

    RewardAdEventHandler(RewardAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdLoaded() {
        if (controller.progressDialog != null && controller.progressDialog.isShowing()) {
            controller.showReward();
        }
    }

    @Override
    public void onAdFailed(String message) {
        Logger.log("reward", "load failed: " + message);
        if (controller.progressDialog != null && controller.progressDialog.isShowing()) {
            controller.onRewardClosed();
        }
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
        controller.onRewardClosed();
    }

    @Override
    public void onAdRewarded() {
        controller.onRewardEarned();
    }
}
