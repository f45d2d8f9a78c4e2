package defaultpackage;

/**
 * Run once off the UI thread by SdkCore.init: works out whether this is a new, updated or old
 * user, starts the install-source tracking that tells the listener where the user came from, and
 * reports the start.
 */
final class BuyUserCheckTask implements Runnable {
    private final UtmSourceTracker.BuyUserListener listener;

    BuyUserCheckTask(UtmSourceTracker.BuyUserListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SdkCore core = SdkCore.getInstance();
        core.detectUserType();
        UtmSourceTracker.getInstance().init(core.application, core.getConfig().getAppKey(), listener);
        core.reportInit();
    }
}
