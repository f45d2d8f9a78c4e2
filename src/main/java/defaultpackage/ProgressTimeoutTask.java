package defaultpackage;

/**
 * No ad showed up in time: the controller hides its progress dialog and reports the request as
 * closed, without a reward.
 */
final class ProgressTimeoutTask implements Runnable {
    private final RewardAdController controller;

    ProgressTimeoutTask(RewardAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.onRewardClosed();
    }
}
