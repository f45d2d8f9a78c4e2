/*
 * Hosts the main screen in a GalleryViewPager that cannot be swiped, with an entrance page at
 * index 0 and a camera page at index 1. onCreate binds the views, registers for EventHub events,
 * reads the intent flags, builds or reuses the two fragments, starts the data loader and posts a
 * one-second splash check. That check leads, directly or through UiHandler or LaunchTask, to the
 * launch sequence: daily stat updates, the UpgradeConfig dialog, then onLaunchComplete. The
 * onResume, timeout-task and LaunchTask paths set and test hasLaunched, so between them the
 * sequence runs once. Key events on the camera page go to CameraFragment first.
 */
package com.melbera.camera.ui.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.ui.gallery.GalleryViewPager;
import com.melbera.camera.ui.main.CameraFragment;

import defaultpackage.AnalyticsEvents;
import defaultpackage.DelayedTask;
import defaultpackage.DrawerLayoutEvent;
import defaultpackage.EventDispatcher;
import defaultpackage.EventHub;
import defaultpackage.EventKeys;
import defaultpackage.Preferences;
import defaultpackage.SpinnerDialog;
import defaultpackage.RewardChecker;
import defaultpackage.UpgradeConfig;
import defaultpackage.UserSettings;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EntranceActivity extends XActivity {
    private static final int MSG_APP_LAUNCHED = 111;

    EntranceFragment entranceFragment;
    private CameraFragment cameraFragment;
    @Bind(R.id.pager)
    GalleryViewPager mPager;
    private PagerAdapter pagerAdapter;
    private SpinnerDialog loadingDialog;
    private RewardChecker dataLoader;
    /**
     * The handler holds the activity weakly and exists from construction, so it is ready when
     * setupPager posts the splash check.
     */
    private UiHandler uiHandler = new UiHandler(this);
    private boolean goToHome;
    private boolean useEntranceDefault = true;
    private int unusedCounter = 0;
    private boolean fromSplash = false;
    private boolean fromOutside = false;
    /**
     * launchPending, hasLaunched and pausedWhilePending coordinate the launch sequence between
     * onResume, onPause, the splash timeout task and LaunchTask.
     */
    private boolean launchPending;
    private boolean hasLaunched;
    private boolean pausedWhilePending;
    /**
     * The same instance is scheduled in scheduleSplashTimeout and cancelled in onDestroy, so the
     * cancel matches the pending run.
     */
    private Runnable launchRunnable = new LaunchTask(this);
    private UpgradeConfig upgradeConfig;
    private boolean statsEnabled;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing instance. The extra is
     * read through getIntent in onCreate paths such as getInitialPage, while onNewIntent reads
     * only EXTRA_GO_TO_HOME.
     */
    public static void launchWithExtra(Context context, String extraKey, int extraVal) {
        Intent intent = new Intent(context, EntranceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(extraKey, extraVal);
        context.startActivity(intent);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, EntranceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * EXTRA_GO_TO_HOME is read by both onCreate and onNewIntent, which switch the pager to the
     * entrance page when it is set.
     */
    public static void launchToHome(Activity activity) {
        Intent intent = new Intent(activity, EntranceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_GO_TO_HOME", true);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance);
        ButterKnife.bind(this);
        EventHub.getDefault().register(this);
        // setup posts the splash check with a 1000 ms delay, so the flag reset below still happens
        // before that check reads the flags.
        setup(savedInstanceState);
        launchPending = false;
        hasLaunched = false;
        pausedWhilePending = false;
        AnalyticsEvents.trackRating("retention", "all", "open");

        // "st_n_nh" defaults to true, so the new-home-page event is tracked on the first open
        // only; the stored false stops it from firing again.
        if (Preferences.getInstance().getBoolean("st_n_nh", true)) {
            Preferences.getInstance().putBoolean("st_n_nh", false);
            AnalyticsEvents.trackGrowingEvent(EventKeys.newHomePageKey);
        }
        goToHome = getIntent().getBooleanExtra("EXTRA_GO_TO_HOME", false);
        if (goToHome) {
            showEntrancePage();
        }
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent newIntent) {
        VdsAgent.onNewIntent(this, newIntent);
        super.onNewIntent(newIntent);
        // setIntent is not called, so getIntent still returns the original intent, and only
        // EXTRA_GO_TO_HOME from the new one takes effect.
        goToHome = newIntent.getBooleanExtra("EXTRA_GO_TO_HOME", false);
        if (goToHome) {
            showEntrancePage();
        }

    }

    /**
     * readIntentFlags runs first to fill fromSplash and fromOutside; setupPager then reads the
     * intent for the initial page and posts the splash check; the loader starts last.
     */
    private void setup(Bundle savedInstanceState) {
        readIntentFlags(savedInstanceState);
        setupPager();
        initDataLoader();
    }

    private void initDataLoader() {
        dataLoader = new RewardChecker(this);
        dataLoader.load();
    }

    public RewardChecker getDataLoader() {
        return dataLoader;
    }

    /**
     * Does nothing for launches marked EXTRA_FROM_OUTSIDE. Otherwise it records the time into main
     * and, when the stored first-in time is not today, starts a new day. For example, a first-in
     * time from yesterday sets first-in to now, the open count to 1 for this open, and the other
     * daily counters to 0.
     */
    private void updateDailyStats() {
        if (fromOutside) {
            return;
        }
        // shouldSkipSplash returns false, so this branch is not taken and statsEnabled ends true
        // whenever the fromOutside check passes.
        if (shouldSkipSplash()) {
            statsEnabled = false;
        }
        UserSettings.setLastTimeIntoMain(System.currentTimeMillis());
        // First launch of a new day: reset the per-day counters
        if (!DateUtils.isToday(UserSettings.getFirstInTimeOfDay())) {
            UserSettings.setFirstInTimeOfDay(System.currentTimeMillis());
            UserSettings.setOpenAppCntPerDay(1);
            UserSettings.setTakePictureCount(0);
            UserSettings.setEditCount(0);
            UserSettings.setOperateAppCntPerDay(0);
            UserSettings.setDownloadCntPerDay(0);
        }
        statsEnabled = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records a pause during a pending launch so that LaunchTask skips and onResume runs the
        // sequence instead.
        if (launchPending) {
            pausedWhilePending = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets hasLaunched before running the sequence so the timeout task and LaunchTask skip it
        // afterwards.
        if (launchPending && !hasLaunched) {
            hasLaunched = true;
            launchPending = false;
            updateDailyStats();
            showRateDialog();
            onLaunchComplete();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.refresh();
        }
    }


    /**
     * After recreation the FragmentManager already holds restored fragments. Reusing them and
     * pointing them back at this activity keeps a second pair from being created beside them; only
     * missing fragments are built new.
     */
    private void setupPager() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    if (fragment instanceof EntranceFragment) {
                        entranceFragment = (EntranceFragment) fragment;
                        entranceFragment.setActivity(this);
                    } else if (fragment instanceof CameraFragment) {
                        cameraFragment = (CameraFragment) fragment;
                        cameraFragment.setActivity(this);
                    }
                }
            }
        }
        if (entranceFragment == null) {
            entranceFragment = new EntranceFragment();
            entranceFragment.setActivity(this);
        }
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            cameraFragment.setActivity(this);
        }
        // Only the initial page is marked visible here; later switches go through showEntrancePage
        // and showCameraPage, which update visibility.
        int initialPage = getInitialPage();
        if (initialPage == 0) {
            entranceFragment.markVisible();
        } else {
            cameraFragment.markVisible();
        }
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        // With swiping off, the page changes only through the setCurrentItem calls in this class.
        mPager.setCanScroll(false);
        mPager.setCurrentItem(initialPage);
        scheduleSplashTimeout();
        AnalyticsEvents.trackFunEvent("splash_loading");
    }

    /**
     * After 1000 ms, when UserSettings.isNeedShowSplashAd() is true, a DelayedTask(1) runs the
     * launch sequence unless hasLaunched is set; if a launch is pending, LaunchTask is scheduled
     * 2000 ms later instead. Otherwise the setting is marked and MSG_APP_LAUNCHED is sent to
     * UiHandler, whose path does not test hasLaunched.
     */
    private void scheduleSplashTimeout() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserSettings.isNeedShowSplashAd()) {
                    DelayedTask splashTimeoutTask = new DelayedTask(1) {
                        @Override
                        public void run() {
                            if (!hasLaunched) {
                                hasLaunched = true;
                                launchPending = false;
                                updateDailyStats();
                                showRateDialog();
                                onLaunchComplete();
                            }
                        }
                    };
                    if (!launchPending) {
                        splashTimeoutTask.start();
                    } else {
                        runDelayed(launchRunnable, 2000L);
                    }
                } else {
                    UserSettings.markNeedShowSplashAd();
                    uiHandler.sendEmptyMessage(MSG_APP_LAUNCHED);
                }
            }
        }, 1000L);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // readIntentFlags reads this marker on recreation, so fromSplash is not taken again from
        // the launch intent.
        outState.putBoolean("EXTRA_FROM_RESTORE", true);
    }

    /**
     * Capture intents, or useEntranceDefault being false, make the camera page the default. The
     * page extra wins only when it is 0 or 1: an extra of 5 falls back to the default, so a
     * capture intent carrying 5 opens page 1.
     */
    private int getInitialPage() {
        int defaultPage = 0;
        if (!useEntranceDefault || isCaptureIntent()) {
            defaultPage = 1;
        }
        int initialPage = getIntent().getIntExtra("com.melbera.camera.extra.PAGE", defaultPage);
        return initialPage == 0 || initialPage == 1 ? initialPage : defaultPage;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The camera fragment sees the key first. If it does not consume it, back returns to the
        // entrance page unless the fragment reports an external intent, in which case the default
        // Activity handling applies.
        if (isCameraPageShown() && cameraFragment != null) {
            if (cameraFragment.onKeyDown(keyCode, event)) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK && !cameraFragment.isExternalIntent()) {
                showEntrancePage();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Button clicks are forwarded only while the camera page is current, and ignored otherwise.
     */
    public void clickedButton(View view) {
        if (isCameraPageShown()) {
            cameraFragment.clickedButton(view);
        }
    }

    private boolean isCameraPageShown() {
        return mPager.getCurrentItem() == 1;
    }

    public void showEntrancePage() {
        // The early return means markHidden is called only on an actual switch away from the
        // camera page.
        if (mPager.getCurrentItem() == 0) {
            return;
        }
        mPager.setCurrentItem(0);
        if (cameraFragment != null) {
            cameraFragment.markHidden();
        }
    }

    /**
     * Covers the platform image and video capture actions plus three app-specific actions; any of
     * them makes getInitialPage default to the camera page.
     */
    private boolean isCaptureIntent() {
        String action = getIntent().getAction();
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action)
                || MediaStore.ACTION_VIDEO_CAPTURE.equals(action)
                || MediaStore.INTENT_ACTION_VIDEO_CAMERA.equals(action)
                || "com.melbera.camera.action.CAPTURE_TO_EDIT_AND_PUBLISH".equals(action)
                || "com.melbera.camera.action.IMAGE_CAPTURE_AND_SHARE".equals(action)
                || "com.melbera.camera.action.MOTION_CAPTURE_AND_SHARE".equals(action);
    }

    /**
     * fromSplash is read only on a fresh start; when the saved state carries EXTRA_FROM_RESTORE,
     * the field keeps false. fromOutside is read every time.
     */
    private void readIntentFlags(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            boolean fromRestore = savedInstanceState != null && savedInstanceState.getBoolean("EXTRA_FROM_RESTORE", false);
            if (!fromRestore) {
                fromSplash = intent.getBooleanExtra("EXTRA_FROM_SPLASH", false);
            }
            fromOutside = intent.getBooleanExtra("EXTRA_FROM_OUTSIDE", false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelDelayed(launchRunnable);
        ButterKnife.unbind(this);
        uiHandler.removeMessages(MSG_APP_LAUNCHED);
        // Drops everything still queued on uiHandler, including the posted splash check, so no
        // launch step runs after destroy; the unregister below matches the register in onCreate.
        uiHandler.removeCallbacksAndMessages(null);
        dataLoader.destroy();
        EventDispatcher.getInstance().reset();
        EventHub.getDefault().unregister(this);
    }

    private void onDelayedLaunch() {
        onLaunchComplete();
    }

    /**
     * UpgradeConfig is created lazily and reused, and show is skipped while isShown returns true.
     */
    private void showRateDialog() {
        if (upgradeConfig == null) {
            upgradeConfig = new UpgradeConfig(this);
        }
        if (!upgradeConfig.isShown()) {
            upgradeConfig.show();
        }
    }

    /**
     * Switches only when the camera fragment exists, then marks it visible; unlike
     * showEntrancePage it has no check for the page already being shown.
     */
    public void showCameraPage() {
        if (cameraFragment != null) {
            mPager.setCurrentItem(1);
            cameraFragment.markVisible();
        }
    }

    public GalleryViewPager getPager() {
        return mPager;
    }

    private void onLaunchComplete() {
    }

    public static boolean shouldSkipSplash() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawerLayoutEvent(DrawerLayoutEvent event) {
    }

    /**
     * Holds the activity through a WeakReference, so a pending delay does not keep a destroyed
     * activity reachable, and it does nothing once the activity is collected.
     */
    static class LaunchTask implements Runnable {
        private final WeakReference<EntranceActivity> activityRef;

        private LaunchTask(EntranceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            EntranceActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Skips when the sequence already ran, or when the activity was paused while a launch
            // was pending, leaving that case to onResume. Unlike the other paths it leaves
            // launchPending unchanged.
            if (!activity.hasLaunched && !activity.pausedWhilePending) {
                activity.hasLaunched = true;
                activity.updateDailyStats();
                activity.showRateDialog();
                activity.onLaunchComplete();
            }
        }
    }

    /**
     * Position 0 returns the entrance fragment and every other position the camera fragment, which
     * with a count of 2 means index 1. FragmentPagerAdapter calls getItem only when it holds no
     * fragment for a position, which is why setupPager reuses restored fragments.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return entranceFragment;
            } else {
                return cameraFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Also holds the activity weakly. MSG_APP_LAUNCHED runs onDelayedLaunch, the daily stats and
     * the rate dialog in that order, and other message codes are ignored.
     */
    static class UiHandler extends Handler {
        private final WeakReference<EntranceActivity> activityRef;

        private UiHandler(EntranceActivity activity) {
            activityRef = new WeakReference<EntranceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EntranceActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_APP_LAUNCHED: {
                    activity.onDelayedLaunch();
                    activity.updateDailyStats();
                    activity.showRateDialog();
                }
                break;
            }
        }
    }
}
