package com.melbera.camera.app;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.ox.component.service.ScheduleJobService;
import com.ox.component.utils.thread.ThreadPool;
import com.umeng.umengsdk.extrastatistics.ExtraStatisticsManager;

import java.util.concurrent.CopyOnWriteArrayList;

import defaultpackage.AnalyticsEvents;
import defaultpackage.ActivityRouter;
import defaultpackage.AppContext;
import defaultpackage.HolidayNotifier;
import defaultpackage.Reporter;
import defaultpackage.ResourceDataManager;
import defaultpackage.SdkConfig;
import defaultpackage.SdkCore;
import defaultpackage.ThemeManager;
import defaultpackage.UmengPushHelper;
import defaultpackage.UpdatePreloader;
import defaultpackage.UtmSourceTracker;
import defaultpackage.VipConfigManager;

import defaultpackage.AppSessionState;

/**
 * The application object: starts the app's services and holds the little state that screens
 * hand to each other through it (a bitmap for the next screen, the last media thumbnail).
 */
public class AppApplication extends Application implements UtmSourceTracker.BuyUserListener {
    /** The strategy server's key for this app; the server answers per key. */
    private static final String APP_KEY = "photoeditor101";
    /** Where Reporter posts its launch, event and report bodies. */
    private static final String REPORT_URL = "https://report.example/api";
    /** The strategy function of the VIP config (VipConfigManager's broadcast action). */
    private static final int FUN_VIP_CONFIG = 107;

    private static final String TAG = "AppApplication";
    private static AppApplication sInstance;
    private static long sStartTime;
    private static boolean sPageTimeReported;

    private Bitmap cachedBitmap;
    private String cachedPicturePath;
    private Bitmap lastThumbnail;
    private boolean background;
    private final CopyOnWriteArrayList<UtmSourceTracker.BuyUserListener> buyUserListeners =
            new CopyOnWriteArrayList<>();
    private AppSessionState sessionState;

    public static AppApplication getInstance() {
        return sInstance;
    }

    /**
     * Reports, once per process, how long the first page took to show after the start.
     */
    public static void reportPageTime() {
        if (sPageTimeReported) {
            return;
        }
        sPageTimeReported = true;
        Log.i(TAG, "page shown after " + (SystemClock.elapsedRealtime() - sStartTime) + " ms");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sStartTime = SystemClock.elapsedRealtime();
        AppContext.init(this);
        ActivityRouter.getInstance();
        ThemeManager.initialize(this, 1, 0, null);
        Reporter.setBaseUrl(REPORT_URL);
        // Starts the strategy SDK and the scheduled jobs; its start task sets UtmSourceTracker
        // going with this application as the listener of the install source.
        SdkCore.init(this, new SdkConfig(APP_KEY).setFunId(FUN_VIP_CONFIG), this);
        VipConfigManager.getInstance().register();
        UpdatePreloader.getInstance();
        UmengPushHelper.initStatistics(this, 0);
        // Hands the app's click and message callbacks to FlurryPushManager's listener.
        UmengPushHelper.initPush(this);
        ScheduleJobService.addJob(new AnalyticsEvents.OfflineStatusJob());
        ScheduleJobService.addJob(new HolidayNotifier());
        registerActivityLifecycleCallbacks(new StatisticsLifecycle());
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                ResourceDataManager.getInstance().initialize();
            }
        });
    }

    public void addListener(UtmSourceTracker.BuyUserListener listener) {
        buyUserListeners.addIfAbsent(listener);
    }

    public void removeListener(UtmSourceTracker.BuyUserListener listener) {
        buyUserListeners.remove(listener);
    }

    @Override
    public void onSourceChanged(String source, int type) {
        for (UtmSourceTracker.BuyUserListener listener : buyUserListeners) {
            listener.onSourceChanged(source, type);
        }
    }

    /** ExtraStatisticsManager follows each activity's resume and pause. */
    private static class StatisticsLifecycle implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            ExtraStatisticsManager.getInstance().onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ExtraStatisticsManager.getInstance().onPause(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public void setTempBitmap(Bitmap bitmap) {
        cachedBitmap = bitmap;
    }

    public Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public void clearCachedBitmap() {
        cachedBitmap = null;
        cachedPicturePath = null;
    }

    /** The album file of the cached picture; null when it was not saved to the album. */
    public void setCachedPicturePath(String path) {
        cachedPicturePath = path;
    }

    public String getCachedPicturePath() {
        return cachedPicturePath;
    }

    public void setLastThumbnail(Bitmap bitmap) {
        lastThumbnail = bitmap;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    /**
     * The entrance of the current editing session, or null when none was recorded.
     */
    public AppSessionState getSdkConfig() {
        return sessionState;
    }
}
