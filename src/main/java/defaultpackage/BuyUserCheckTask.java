package defaultpackage;

import com.ox.component.service.ScheduleJobService;
import com.umeng.umengsdk.extrastatistics.AppRuntimeStatistics;

/**
 * Run once off the UI thread by SdkCore.init: works out whether this is a new, updated or old
 * user, adds the run-time statistics job from the install time it found, starts the
 * install-source tracking that tells the listener where the user came from, and reports the
 * start.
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
        ScheduleJobService.addJob(new AppRuntimeStatistics(core.getInstallTime()));
        UtmSourceTracker.getInstance().init(core.application, core.getConfig().getAppKey(), listener);
        core.reportInit();
    }
}
