package com.melbera.camera.ui.face;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.TestMedia;
import com.melbera.camera.ui.face.bean.BaseFaceResultBean;
import com.melbera.camera.ui.face.report.FaceReportActivity;
import com.melbera.camera.ui.face.report.FakeFaceReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, jobs 5, 7 and 8 and the scan error paths; the flows of FaceJobsTest continued. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceJobs2Test {

    private static final int SKIN = Color.rgb(230, 190, 160);

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        TestMedia.install();
        FaceJobsTest.grant();
        defaultpackage.TestBilling.allowPurchases(false);
    }

    @org.junit.After
    public void tearDown() {
        defaultpackage.TestBilling.allowPurchases(false);
    }

    /** Buys on the subscription screen of the intent (the billing stand-in set to sell). */
    private static void buy(Intent subscribe) throws Exception {
        assertEquals(com.melbera.camera.subscribe.ui.SubscribeActivity.class.getName(), subscribe.getComponent().getClassName());
        defaultpackage.TestBilling.allowPurchases(true);
        android.app.Activity page = Robolectric.buildActivity(com.melbera.camera.subscribe.ui.SubscribeActivity.class, subscribe).setup().get();
        page.findViewById(R.id.layout_vip_continue).performClick();
        AppStart.settle();
        assertTrue(page.isFinishing());
    }

    /** The scan screen for an action, as the report's buttons and the home tiles start it. */
    private static FaceScanActivity scanFor(String action) {
        return FaceJobsTest.scanScreen(new Intent(RuntimeEnvironment.getApplication(), FaceScanActivity.class)
                .putExtra("EXTRA_ACTION", action));
    }

    private static String action(Intent scan) {
        assertEquals(FaceScanActivity.class.getName(), scan.getComponent().getClassName());
        return scan.getStringExtra("EXTRA_ACTION");
    }

    private static int reportType(Intent report) {
        assertEquals(FaceReportActivity.class.getName(), report.getComponent().getClassName());
        return ((BaseFaceResultBean) report.getParcelableExtra("EXTRA_KEY_RESULT")).getType();
    }

    private static Intent awaitNext(final android.app.Activity page) throws Exception {
        final Intent[] next = new Intent[1];
        final View root = page.getWindow().getDecorView();
        final android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        TestHelp.waitUntil("next screen of " + page.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                AppStart.settle();
                // The display's frames: the scan views finish their animation while drawn.
                root.draw(frame);
                next[0] = shadowOf(page).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Runs the screen of the intent until it opens the next one; returns that intent. */
    private static <T extends android.app.Activity> Intent run(Class<T> screen, Intent intent) throws Exception {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Screens opened before this one are not its answer.
        }
        // A real server answers after the screen is up: the stand-in's one worker is held busy
        // until the screen has started its scan animation, so the face answer comes after it.
        final java.util.concurrent.CountDownLatch entered = new java.util.concurrent.CountDownLatch(1);
        final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        standin.StandInServer.register("/hold.example/wait", new standin.StandInServer.Handler() {
            public standin.StandInServer.Answer handle(String method, String query, byte[] body) {
                entered.countDown();
                try {
                    release.await(20, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                return new standin.StandInServer.Answer(200, "text/plain", new byte[0]);
            }
        });
        Thread holder = new Thread(new Runnable() {
            public void run() {
                try {
                    new java.net.URL(System.getProperty("melbera.server") + "/hold.example/wait").openStream().close();
                } catch (java.io.IOException ignored) {
                }
            }
        });
        holder.start();
        entered.await(10, java.util.concurrent.TimeUnit.SECONDS);
        T page = Robolectric.buildActivity(screen, intent).setup().get();
        AppStart.settle();
        release.countDown();
        return awaitNext(page);
    }

    /** Fits the face in FaceAdjustActivity (Done); returns the intent it starts. */
    private static Intent fit(Intent adjust) throws Exception {
        assertEquals(FaceAdjustActivity.class.getName(), adjust.getComponent().getClassName());
        final FaceAdjustActivity fit = Robolectric.buildActivity(FaceAdjustActivity.class, adjust).setup().get();
        TestHelp.waitUntil("face loaded", new Callable<Boolean>() {
            public Boolean call() {
                return ((android.widget.ImageView) fit.findViewById(R.id.adjust_view)).getDrawable() != null;
            }
        });
        AppStart.settle();
        fit.findViewById(R.id.btn_adjust_done).performClick();
        return awaitNext(fit);
    }

    /** The locked preview of the intent: it stays locked unpaid; returns the screen. */
    private static FakeFaceReportActivity lockedPreview(Intent preview, int type) throws Exception {
        assertEquals(FakeFaceReportActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(type, ((BaseFaceResultBean) preview.getParcelableExtra("EXTRA_KEY_RESULT")).getType());
        FakeFaceReportActivity page = Robolectric.buildActivity(FakeFaceReportActivity.class, preview).setup().get();
        FaceJobsTest.waitShown(page, R.id.rl_continue_vip);
        return page;
    }

    /** Job 5: the age report's first recommended feature (previous life) scans into its locked preview, type 13. */
    @Test
    public void recommendedFeatureFromAgeReportScansIntoPreviousLifePreview() throws Exception {
        FaceReportActivity age = FaceJobsTest.reportFromTile(200);
        LinearLayout recommend = (LinearLayout) age.findViewById(R.id.recommend);
        assertEquals(2, recommend.getChildCount());
        recommend.getChildAt(0).performClick();
        Intent scan = shadowOf(age).getNextStartedActivity();
        assertEquals("ACTION_PREVIOUS_LIFE", action(scan));
        assertTrue(age.isFinishing());
        lockedPreview(FaceJobsTest.scan(FaceJobsTest.pickAndFit(FaceJobsTest.scanScreen(scan), "life.jpg", SKIN)), 13);
    }

    /** Jobs 5 and 8: the ethnicity preview stays locked unpaid; its continue button opens the subscription screen, and buying (SubscribeSuccessEvent) refits the face and runs the real scan into report type 4. */
    @Test
    public void ethnicityPreviewUnlocksIntoRealScanAfterSubscribe() throws Exception {
        FakeFaceReportActivity preview = lockedPreview(FaceJobsTest.scan(
                FaceJobsTest.pickAndFit(scanFor("ACTION_ETHNIC"), "ethnic.jpg", SKIN)), 4);
        preview.findViewById(R.id.rl_continue_vip).performClick();
        buy(awaitNext(preview));
        Intent report = run(ScanningActivityCopy.class, fit(awaitNext(preview)));
        assertEquals(4, reportType(report));
        Robolectric.buildActivity(FaceReportActivity.class, report).setup();
        AppStart.settle();
    }

    /** Job 7: subscribed, the future scan leads to the birthday dialog; the served future opens report type 5. */
    @Test
    public void futurePredictionThroughBirthdayDialog() throws Exception {
        buy(new Intent(RuntimeEnvironment.getApplication(), com.melbera.camera.subscribe.ui.SubscribeActivity.class));
        Intent info = run(ScanningActivity.class, FaceJobsTest.pickAndFit(scanFor("ACTION_PREDICT_FUTURE"), "future.jpg", SKIN));
        assertEquals(BirthdayInfoInputActivity.class.getName(), info.getComponent().getClassName());
        BirthdayInfoInputActivity input = Robolectric.buildActivity(BirthdayInfoInputActivity.class, info).setup().get();
        input.findViewById(R.id.rl_select_ethnicity).performClick();
        AppStart.settle();
        DialogFragment dialog = (DialogFragment) input.getSupportFragmentManager().findFragmentByTag("dl");
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        AppStart.settle();
        assertTrue(input.findViewById(R.id.btn_create).isEnabled());
        input.findViewById(R.id.btn_create).performClick();
        Intent report = awaitNext(input);
        assertEquals(5, reportType(report));
        Robolectric.buildActivity(FaceReportActivity.class, report).setup();
        AppStart.settle();
    }

    /** Errors, on the aging scanner (job 5): a server error code shows its error dialog, whose retry scans again into report type 15; a failed request offers retry and leave, and leave goes home. */
    @Test
    public void scanErrorsShowTheirDialogs() throws Exception {
        final String check = "/face-api.example/face/getAgeAndCoordinate";
        standin.StandInServer.register(check, new standin.StandInServer.Handler() {
            public standin.StandInServer.Answer handle(String method, String query, byte[] body) {
                return new standin.StandInServer.Answer(200, "application/json",
                        "{\"code\":3,\"success\":false,\"message\":\"busy\"}".getBytes());
            }
        });
        try {
            Intent scanning = FaceJobsTest.pickAndFit(scanFor("ACTION_AGING_SCANNER"), "scanner.jpg", SKIN);
            ScanningActivity scanner = Robolectric.buildActivity(ScanningActivity.class, scanning).setup().get();
            android.app.Dialog dialog = awaitDialog(scanner.getString(R.string.net_connect_error));
            standin.FaceService.register();
            button(dialog, R.string.error_dialog_button_retry).performClick();
            assertEquals(15, reportType(awaitNext(scanner)));

            standin.StandInServer.register(check, new standin.StandInServer.Handler() {
                public standin.StandInServer.Answer handle(String method, String query, byte[] body) {
                    return new standin.StandInServer.Answer(500, "text/plain", "down".getBytes());
                }
            });
            scanner = Robolectric.buildActivity(ScanningActivity.class, scanning).setup().get();
            dialog = awaitDialog(scanner.getString(R.string.net_connect_error));
            assertTrue(button(dialog, R.string.error_dialog_button_retry).isShown());
            button(dialog, R.string.error_dialog_button_cancel).performClick();
            assertEquals(com.melbera.camera.ui.entrance.EntranceActivity.class.getName(),
                    awaitNext(scanner).getComponent().getClassName());
        } finally {
            standin.FaceService.register();
        }
    }

    private static android.app.Dialog awaitDialog(final String message) throws Exception {
        TestHelp.waitUntil("dialog " + message, new Callable<Boolean>() {
            public Boolean call() {
                AppStart.settle();
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && find(d.getWindow().getDecorView(), message) != null;
            }
        });
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    private static View button(android.app.Dialog dialog, int text) {
        View view = find(dialog.getWindow().getDecorView(), dialog.getContext().getString(text));
        assertTrue(view != null);
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
