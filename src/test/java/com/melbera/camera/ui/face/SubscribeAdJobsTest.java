package com.melbera.camera.ui.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.TestMedia;
import com.melbera.camera.subscribe.ui.SubscribeActivity;
import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.ui.face.report.FaceReportActivity;
import com.melbera.camera.ui.face.report.FakeFaceReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import defaultpackage.FeatureFlags;
import defaultpackage.SecondaryRewardedVideoAd;
import defaultpackage.StrategyManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch-an-ad dialog and the reward ads on the face screens, with the ad stand-in whose ads
 * load and never reward.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscribeAdJobsTest {
    private static final int SKIN = Color.rgb(230, 190, 160);

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        TestMedia.install();
        FaceJobsTest.grant();
        FeatureFlags.setSubscribed(false);
        // A fresh install each test: the report offers the ad on its first visit only.
        TestHelp.clear(defaultpackage.Preferences.class, "instance");
    }

    /** The strategy store keeps its answers in memory: later tests start from a fresh one. */
    @After
    public void tearDown() throws Exception {
        TestHelp.clear(StrategyManager.class, "instance");
    }

    /**
     * The age report from the home's aging tile with age 50 picked, which stays under the
     * subscribe mask. Once the home is up, the strategy config's 23 (unlock by ad) says status 1
     * and unlock type 1; the report reads it first.
     */
    private static FaceReportActivity lockedAgeReport() throws Exception {
        Activity home = FaceJobsTest.home();
        RuntimeEnvironment.getApplication().getSharedPreferences("strategy", 0).edit().putString("service_23",
                "{\"group_id\":1,\"configs\":[{\"config_id\":4,\"status\":1,\"unlock_type\":1,\"com_star\":4}]}").commit();
        TestHelp.clear(StrategyManager.class, "instance");
        Intent report = FaceJobsTest.scan(FaceJobsTest.pickAndFit(
                FaceJobsTest.scanScreen(FaceJobsTest.tapTile(home, 200)), "reward.jpg", SKIN));
        FaceReportActivity page = Robolectric.buildActivity(FaceReportActivity.class, report).setup().get();
        AppStart.settle();
        page.findViewById(R.id.at_age_50).performClick();
        AppStart.settle();
        assertTrue(mask(page).isShown());
        return page;
    }

    /** The age report's subscribe mask (it holds the watch-ad button). */
    private static View mask(Activity report) {
        return (View) report.findViewById(R.id.rip_ll_watch_ad).getParent();
    }

    /** Back on the locked report offers the ad once; the ad plays and grants nothing. */
    @Test
    public void backOnLockedReportOffersAdOnceWhichNeverUnlocks() throws Exception {
        FaceReportActivity page = lockedAgeReport();
        page.findViewById(R.id.icon_back).performClick();
        AppStart.settle();
        DialogFragment offer = (DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("WatchAdvanceObtainResultDialog");
        assertTrue(offer.getDialog().isShowing());
        assertTrue(SecondaryRewardedVideoAd.getInstance().isLoaded());
        offer.getDialog().findViewById(R.id.tv_dialog_video_confirm).performClick();
        AppStart.settle();
        assertFalse(offer.isAdded());
        assertFalse(SecondaryRewardedVideoAd.getInstance().isLoaded());
        assertFalse(FeatureFlags.isAgingUnlocked());
        assertFalse(page.isFinishing());
        assertTrue(mask(page).isShown());

        page.findViewById(R.id.icon_back).performClick();
        AppStart.settle();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("WatchAdvanceObtainResultDialog"));
        assertEquals(EntranceActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The locked previous-life preview (from the age report's recommendation) offers its
     * reward video, as strategy 23 says; it closes without a reward, so the preview stays locked
     * and says so.
     */
    @Test
    public void previewsRewardVideoClosesWithoutRewardAndStaysLocked() throws Exception {
        FaceReportActivity age = lockedAgeReport();
        ((LinearLayout) age.findViewById(R.id.recommend)).getChildAt(0).performClick();
        Intent preview = FaceJobsTest.scan(FaceJobsTest.pickAndFit(
                FaceJobsTest.scanScreen(shadowOf(age).getNextStartedActivity()), "life.jpg", SKIN));
        assertEquals(FakeFaceReportActivity.class.getName(), preview.getComponent().getClassName());
        FakeFaceReportActivity page = Robolectric.buildActivity(FakeFaceReportActivity.class, preview).setup().get();
        FaceJobsTest.waitShown(page, R.id.rl_continue_vip);
        View watch = page.findViewById(R.id.rip_ll_watch_ad);
        assertEquals(View.VISIBLE, watch.getVisibility());
        watch.performClick();
        AppStart.settle();
        assertEquals(page.getString(R.string.reward_ad_load_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(page.findViewById(R.id.cl_vip_mask).isShown());
        assertFalse(page.isFinishing());
    }

    /** On a later visit the locked age report's mask offers the reward video; it closes without a reward, and the report says so. */
    @Test
    public void reportsRewardVideoClosesWithoutRewardAndSaysSo() throws Exception {
        defaultpackage.Preferences.getInstance().putBoolean("FIRST_IN_ADVANCE_RESULT_PAGE", false);
        FaceReportActivity page = lockedAgeReport();
        View watch = mask(page).findViewById(R.id.rip_ll_watch_ad);
        assertTrue(watch.isShown());
        watch.performClick();
        AppStart.settle();
        assertEquals(page.getString(R.string.reward_ad_load_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(mask(page).isShown());
        assertFalse(page.isFinishing());
    }

    /** Once the preloaded ad has played, a second watch asks for a new one, which plays. */
    @Test
    public void secondWatchLoadsAndPlaysANewAd() throws Exception {
        FaceReportActivity age = lockedAgeReport();
        ((LinearLayout) age.findViewById(R.id.recommend)).getChildAt(0).performClick();
        Intent preview = FaceJobsTest.scan(FaceJobsTest.pickAndFit(
                FaceJobsTest.scanScreen(shadowOf(age).getNextStartedActivity()), "life2.jpg", SKIN));
        FakeFaceReportActivity page = Robolectric.buildActivity(FakeFaceReportActivity.class, preview).setup().get();
        FaceJobsTest.waitShown(page, R.id.rl_continue_vip);
        View watch = page.findViewById(R.id.rip_ll_watch_ad);
        watch.performClick();
        AppStart.settle();
        assertFalse(SecondaryRewardedVideoAd.getInstance().isLoaded());
        ShadowToast.reset();
        watch.performClick();
        AppStart.settle();
        // Within the controller's timeout: only an ad that loaded and closed gives the toast.
        assertEquals(page.getString(R.string.reward_ad_load_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(page.findViewById(R.id.cl_vip_mask).isShown());
    }

    /** The report's gate opens the subscribe page; closing it unpaid goes back to the report, not to the home. */
    @Test
    public void closingTheGatedSubscribePageReturnsToTheReport() throws Exception {
        FaceReportActivity page = lockedAgeReport();
        mask(page).findViewById(R.id.rl_continue_vip).performClick();
        ShadowActivity.IntentForResult gate = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SubscribeActivity.class.getName(), gate.intent.getComponent().getClassName());
        ActivityController<SubscribeActivity> controller = Robolectric.buildActivity(SubscribeActivity.class, gate.intent).setup();
        SubscribeActivity subscribe = controller.get();
        AppStart.settle();
        subscribe.findViewById(R.id.iv_vip_close).performClick();
        AppStart.settle();
        assertTrue(subscribe.isFinishing());
        for (Intent next; (next = shadowOf(subscribe).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), EntranceActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        controller.pause().stop().destroy();
        assertFalse(FeatureFlags.isVip());
    }
}
