package com.ox.component.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ox.component.utils.thread.ThreadPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs periodic jobs: an inexact repeating alarm sends "<package>.schedulejbo.action", and on
 * each tick (and once at init) every added job whose canRun() holds is run on a worker thread.
 */
public class ScheduleJobService {
    private static final long TICK_MILLIS = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    private static final List<Job> JOBS = new CopyOnWriteArrayList<>();

    public interface Job {
        void doJob();

        boolean canRun();

        long getIntervalTime();
    }

    public interface ScheduleJob extends Job {
    }

    /**
     * Receives the alarm's tick; registered by the SDK core for "<package>.schedulejbo.action".
     */
    public static class SchelduleJobReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            runDueJobs();
        }
    }

    public static void init(Context context) {
        Intent intent = new Intent(context.getPackageName() + ".schedulejbo.action");
        intent.setPackage(context.getPackageName());
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + TICK_MILLIS, TICK_MILLIS, pending);
        }
    }

    public static void addJob(Job job) {
        JOBS.add(job);
        runDue(job);
    }

    private static void runDueJobs() {
        for (Job job : JOBS) {
            runDue(job);
        }
    }

    private static void runDue(final Job job) {
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                if (job.canRun()) {
                    job.doJob();
                }
            }
        });
    }
}
