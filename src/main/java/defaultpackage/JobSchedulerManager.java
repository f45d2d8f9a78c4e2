/*
 * Schedules a job aimed at JobSchedulerService, timed by the idle timeout in ServiceSettings. Only
 * startPrimary supplies settings, so scheduleJob does nothing until startPrimary has run with a
 * context, whether it is reached from startPrimary or from reschedule(). init and startSecondary
 * only record the context. Scheduling happens only on API 21 and above.
 */
package defaultpackage;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.superpro.daemon.JobSchedulerService;

/**
 * Keeps a recurring job aimed at JobSchedulerService; reschedule() always uses the most recently
 * constructed instance.
 */
public class JobSchedulerManager extends DaemonManager.Strategy {
	private static JobSchedulerManager instance;
	private JobScheduler jobScheduler;
	private Context context;
	private ServiceSettings settings;

	public JobSchedulerManager(DaemonManager managerAdapter) {
		manager = managerAdapter;
		instance = this;
	}

	@Override
	public boolean init(Context context) {
		this.context = context;
		return true;
	}

	public static void reschedule() {
		if (instance != null) {
			instance.scheduleJob();
		}
	}

	@Override
	public void startPrimary(Context pContext, ServiceSettings serviceSettings) {
		context = pContext;
		settings = serviceSettings;
		if (Build.VERSION.SDK_INT >= 21) {
			scheduleJob();
		}
	}

	@Override
	public void startSecondary(Context pContext, ServiceSettings serviceSettings) {
		context = pContext;
	}

	@Override
	public void release() {
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void scheduleJob() {
		// Both are set by startPrimary; without them there is no interval and no package to
		// target.
		if (context == null || settings == null) {
			return;
		}
		if (jobScheduler == null) {
			jobScheduler = (JobScheduler) context
					.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		}
		// The class name hash stays fixed across processes, so cancel removes the job this class
		// scheduled earlier.
		int jobId = getClass().getName().hashCode();
		jobScheduler.cancel(jobId);
		ComponentName componentName = new ComponentName(context.getPackageName(),
				JobSchedulerService.class.getCanonicalName());
		JobInfo.Builder builder = new JobInfo.Builder(jobId, componentName);
		// From API 24 the job runs once after a minimum delay, so another run needs another
		// scheduleJob call; below 24 it repeats on its own. The timeout is multiplied by 1000 for
		// milliseconds, so 60 becomes 60000.
		if (Build.VERSION.SDK_INT >= 24) {
			builder.setMinimumLatency(settings.getIdleTimeout() * 1000);
		} else {
			builder.setPeriodic(settings.getIdleTimeout() * 1000);
		}
		// Failures from schedule are swallowed; because cancel has already run, the earlier job
		// stays removed.
		try {
			jobScheduler.schedule(builder.build());
		} catch (Throwable e) {
		}
	}
}
