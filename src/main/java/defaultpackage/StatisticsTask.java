package defaultpackage;

import com.ox.component.utils.thread.ThreadPool;
import com.umeng.statistics.StatisticsUtils;

/**
 * Reports the SDK's state (user type and channel) as event "sdk_<type>", off the UI thread.
 */
class StatisticsTask implements Runnable {
    private final SdkCore core;
    private final int type;

    StatisticsTask(SdkCore core, int type) {
        this.core = core;
        this.type = type;
    }

    void execute() {
        ThreadPool.runOnNonUIThread(this);
    }

    @Override
    public void run() {
        String channel = core.isSdkEnabled() ? core.getChannelId() : "organic";
        StatisticsUtils.statisics("fun", "sdk_" + type,
                new String[]{"user_type", String.valueOf(core.getUserType()), "channel", String.valueOf(channel)});
    }
}
