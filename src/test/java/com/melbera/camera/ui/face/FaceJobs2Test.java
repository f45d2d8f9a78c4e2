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
import com.melbera.camera.ui.face.bean.BabyPredicResultBean;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flows of FaceJobsTest continued, and the scan error paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = FaceJobs2Test.DeviceMedia.class)
public class FaceJobs2Test {

    /** The media store: Robolectric's gives a blank 100 x 100 picture for a row; a device gives the row's photo. */
    @org.robolectric.annotation.Implements(android.provider.MediaStore.Images.Media.class)
    public static class DeviceMedia {
        @org.robolectric.annotation.Implementation
        protected static android.graphics.Bitmap getBitmap(android.content.ContentResolver resolver, android.net.Uri uri) {
            android.database.Cursor row = resolver.query(uri, new String[] {"_data"}, null, null, null);
            try {
                return row.moveToFirst() ? android.graphics.BitmapFactory.decodeFile(row.getString(0)) : null;
            } finally {
                row.close();
            }
        }
    }

    private static final int SKIN = Color.rgb(230, 190, 160);
    private static final int DARK = Color.rgb(120, 80, 60);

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
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Screens opened before the fit (the preview's own subscription page) are not its answer:
            // the next started screen is read last in, first out, and the fit starts its scan from a worker.
        }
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

    /** The age report's first recommended feature (previous life) scans two faces into its locked preview, type 13, which sends nothing and saves nothing unpaid; bought, the rescan's report shows the served portrait and text. */
    @Test
    public void recommendedFeatureFromAgeReportScansIntoPreviousLifePreview() throws Exception {
        final int[] asked = {0};
        standin.StandInServer.register("/face-api.example/face/previousLife", new standin.StandInServer.Handler() {
            public standin.StandInServer.Answer handle(String method, String query, byte[] body) {
                asked[0]++;
                return new standin.StandInServer.Answer(500, "text/plain", new byte[0]);
            }
        });
        FakeFaceReportActivity preview = null;
        try {
            FaceReportActivity age = FaceJobsTest.reportFromTile(200);
            LinearLayout recommend = (LinearLayout) age.findViewById(R.id.recommend);
            assertEquals(2, recommend.getChildCount());
            recommend.getChildAt(0).performClick();
            Intent scan = shadowOf(age).getNextStartedActivity();
            assertEquals("ACTION_PREVIOUS_LIFE", action(scan));
            assertTrue(age.isFinishing());
            java.io.File album = new java.io.File(defaultpackage.StorageUtils.getDirPath(RuntimeEnvironment.getApplication(), "Albums", true));
            for (int skin : new int[] {SKIN, DARK}) {
                preview = lockedPreview(FaceJobsTest.scan(FaceJobsTest.pickAndFit(FaceJobsTest.scanScreen(scan), "life" + skin + ".jpg", skin)), 13);
                preview.findViewById(R.id.save_btn).performClick();
                AppStart.settle();
                assertEquals(0, asked[0]);
                assertEquals("", ((android.widget.TextView) preview.findViewById(R.id.tv_report_text)).getText().toString());
                assertTrue(((android.widget.ImageView) preview.findViewById(R.id.iv_report_result)).getDrawable() != null);
                // The save makes its file first and writes no picture into it.
                for (java.io.File saved : album.listFiles()) {
                    assertEquals(0, saved.length());
                }
            }
        } finally {
            standin.FaceService.register();
        }
        preview.findViewById(R.id.rl_continue_vip).performClick();
        buy(awaitNext(preview));
        Intent report = run(ScanningActivityCopy.class, awaitNext(preview));
        assertEquals(13, reportType(report));
        final FaceReportActivity life = Robolectric.buildActivity(FaceReportActivity.class, report).setup().get();
        TestHelp.waitUntil("served portrait", new Callable<Boolean>() {
            public Boolean call() {
                AppStart.settle();
                return ((android.widget.TextView) life.findViewById(R.id.tv_report_text)).getText().toString().startsWith("In a past life");
            }
        });
    }

    /** From the home tiles' reports on, the Try more rows, each named for its tool, start the scans of the other six face tools (with the tiles, all nine); the age scanner's report, reached so, draws the photo with the face's age badge. */
    @Test
    public void tryMoreRowsReachEveryFaceToolAndAgeScannerReportDraws() throws Exception {
        java.util.Map<String, Intent> started = new java.util.TreeMap<>();
        for (int tile : new int[] {200, 202, 203}) {
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // The screens the last tile's report left started are not the app's start.
            }
            tryMore(FaceJobsTest.reportFromTile(tile), started);
        }
        Intent report = FaceJobsTest.scan(FaceJobsTest.pickAndFit(FaceJobsTest.scanScreen(
                started.get("ACTION_AGING_SCANNER")), "scanner.jpg", SKIN));
        assertEquals(15, reportType(report));
        FaceReportActivity scanner = Robolectric.buildActivity(FaceReportActivity.class, report).setup().get();
        // The display's first frame lays the badges out and makes the view taller for them.
        View root = scanner.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        AppStart.settle();
        View drawn = ((ViewGroup) ((ViewGroup) scanner.findViewById(R.id.report_container)).getChildAt(0)).getChildAt(0);
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(drawn.getWidth(), drawn.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        drawn.draw(new android.graphics.Canvas(frame));
        // The photo's face at its centre.
        int centre = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        assertTrue(Color.red(centre) > Color.blue(centre) + 40);
        // The age badge: the gender's badge colour above the face, left of the age.
        boolean badge = false;
        for (int drawable : new int[] {R.drawable.ic_male, R.drawable.ic_female}) {
            int colour = android.graphics.BitmapFactory.decodeResource(scanner.getResources(), drawable).getPixel(2, 2);
            for (int y = 0; y < frame.getHeight() / 2; y++) {
                badge |= frame.getPixel(frame.getWidth() / 2 - 10, y) == colour;
            }
        }
        assertTrue(badge);
        tryMore(scanner, started);
        java.util.Map<String, String> names = new java.util.TreeMap<>();
        for (java.util.Map.Entry<String, Intent> row : started.entrySet()) {
            names.put(row.getKey(), row.getValue().getStringExtra("name"));
        }
        assertEquals("{ACTION_AGE_CAMERA=Aging, ACTION_AGING_SCANNER=Age Scanner, ACTION_BEAUTY_CONTEST_YOU=Beauty Contest,"
                + " ACTION_ETHNIC=Ethnicity, ACTION_PREDICT_BABY_YOU=Future Baby, ACTION_PREDICT_FUTURE=Future Predictor,"
                + " ACTION_PREVIOUS_LIFE=Past Life}", names.toString());
    }

    /** Taps the report's two Try more rows, as a person sees them; adds the scans they start under their actions, each with its row's name. */
    private static void tryMore(FaceReportActivity report, java.util.Map<String, Intent> started) {
        LinearLayout recommend = (LinearLayout) report.findViewById(R.id.recommend);
        assertEquals(2, recommend.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = recommend.getChildAt(i);
            FaceJobsTest.assertSeen(row);
            row.performClick();
            Intent scan = shadowOf(report).getNextStartedActivity();
            started.put(action(scan), scan.putExtra("name",
                    ((android.widget.TextView) row.findViewById(R.id.tv_recommend_name)).getText().toString()));
        }
    }

    /** The ethnicity preview stays locked unpaid; its continue button opens the subscription screen, and buying (SubscribeSuccessEvent) refits the face and runs the real scan into report type 4, which shows each group's served share. */
    @Test
    public void ethnicityPreviewUnlocksIntoRealScanAfterSubscribe() throws Exception {
        FakeFaceReportActivity preview = lockedPreview(FaceJobsTest.scan(
                FaceJobsTest.pickAndFit(scanFor("ACTION_ETHNIC"), "ethnic.jpg", SKIN)), 4);
        preview.findViewById(R.id.rl_continue_vip).performClick();
        buy(awaitNext(preview));
        Intent report = run(ScanningActivityCopy.class, fit(awaitNext(preview)));
        assertEquals(4, reportType(report));
        com.melbera.camera.ui.face.bean.EthnicityResultBean shares = report.getParcelableExtra("EXTRA_KEY_RESULT");
        assertTrue(shares.asian.endsWith("%"));
        FaceReportActivity page = Robolectric.buildActivity(FaceReportActivity.class, report).setup().get();
        AppStart.settle();
        android.widget.TextView text = (android.widget.TextView) page.findViewById(R.id.tv_report_text);
        FaceJobsTest.assertSeen(text);
        assertEquals("Asian: " + shares.asian + "\nMiddle Eastern: " + shares.middleEastern + "\nBlack: " + shares.black
                + "\nCaucasian: " + shares.caucasian + "\nHispanic: " + shares.hispanic + "\nOther: " + shares.other,
                text.getText().toString());
    }

    /** Follow-up: the face swap tile's report stays locked unpaid; its save opens the subscription screen, and bought, the rescan reaches the face swap report, type 12. */
    @Test
    public void faceSwapReportRescansIntoItsReportAfterSubscribe() throws Exception {
        assertEquals(12, rescanAfterBuying(202, R.id.save_btn));
    }

    /** Follow-up: the gender swap tile's report stays locked under its mask unpaid; bought, its rescan reaches the gender swap report, type 14. */
    @Test
    public void genderSwapReportRescansIntoItsReportAfterSubscribe() throws Exception {
        assertEquals(14, rescanAfterBuying(203, R.id.rl_continue_vip));
    }

    /** Buys through the button of the home tile's locked report and runs its rescan; returns the new report's type. */
    private static int rescanAfterBuying(int tile, int button) throws Exception {
        FaceReportActivity locked = FaceJobsTest.reportFromTile(tile);
        FaceJobsTest.waitShown(locked, button);
        locked.findViewById(button).performClick();
        buy(awaitNext(locked));
        Intent report = run(ScanningActivity.class, awaitNext(locked));
        Robolectric.buildActivity(FaceReportActivity.class, report).setup();
        AppStart.settle();
        return reportType(report);
    }

    /** Subscribed, the future scan leads to the birthday dialog; the served future opens report type 5. */
    @Test
    public void futurePredictionThroughBirthdayDialog() throws Exception {
        buy(new Intent(RuntimeEnvironment.getApplication(), com.melbera.camera.subscribe.ui.SubscribeActivity.class));
        Intent info = run(ScanningActivity.class, FaceJobsTest.pickAndFit(scanFor("ACTION_PREDICT_FUTURE"), "future.jpg", SKIN));
        assertEquals(BirthdayInfoInputActivity.class.getName(), info.getComponent().getClassName());
        BirthdayInfoInputActivity input = Robolectric.buildActivity(BirthdayInfoInputActivity.class, info).setup().get();
        assertFalse("create waits for a birthday", input.findViewById(R.id.btn_create).isEnabled());
        FaceJobsTest.assertSeen(input.findViewById(R.id.toolbar));
        FaceJobsTest.assertSeen(input.findViewById(R.id.rl_select_ethnicity));
        input.findViewById(R.id.rl_select_ethnicity).performClick();
        AppStart.settle();
        DialogFragment dialog = (DialogFragment) input.getSupportFragmentManager().findFragmentByTag("dl");
        FaceJobsTest.assertSeen(dialog.getDialog().findViewById(R.id.ok_btn));
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        AppStart.settle();
        assertTrue(input.findViewById(R.id.btn_create).isEnabled());
        FaceJobsTest.assertSeen(input.findViewById(R.id.btn_create));
        input.findViewById(R.id.btn_create).performClick();
        Intent report = awaitNext(input);
        assertEquals(5, reportType(report));
        Robolectric.buildActivity(FaceReportActivity.class, report).setup();
        AppStart.settle();
    }

    /** Two faces scan into the locked baby preview; buying rescans the couple, and the info screen's sex and ethnicity post the baby request into report type 2. */
    @Test
    public void babyPredictionFromTwoFacesAfterSubscribe() throws Exception {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        org.robolectric.android.controller.ActivityController<FaceScanActivity> you = Robolectric.buildActivity(FaceScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaceScanActivity.class).putExtra("EXTRA_ACTION", "ACTION_PREDICT_BABY_YOU")).setup();
        Intent partner = FaceJobsTest.pickAndFit(you.get(), "you.jpg", SKIN);
        assertEquals("ACTION_PREDICT_BABY_PARTNER", action(partner));
        FaceScanActivity partnerScreen = FaceJobsTest.scanScreen(partner);
        // The first screen goes once the partner's is up: the partner's still follows the device's turn.
        you.pause().stop().destroy();
        java.lang.reflect.Field accelerometer = FaceScanActivity.class.getDeclaredField("accelerometer");
        accelerometer.setAccessible(true);
        assertTrue(shadowOf(sensors).hasListener((android.hardware.SensorEventListener) accelerometer.get(partnerScreen)));
        Intent scanning = FaceJobsTest.pickAndFit(partnerScreen, "partner.jpg", Color.rgb(190, 150, 120));
        FakeFaceReportActivity preview = lockedPreview(FaceJobsTest.scan(scanning), 2);
        preview.findViewById(R.id.rl_continue_vip).performClick();
        buy(awaitNext(preview));
        Intent info = run(ScanningActivityCopy.class, awaitNext(preview));
        assertEquals(BabyInfoInputActivity.class.getName(), info.getComponent().getClassName());
        BabyInfoInputActivity input = Robolectric.buildActivity(BabyInfoInputActivity.class, info).setup().get();
        assertFalse("create waits for an ethnicity", input.findViewById(R.id.btn_create).isEnabled());
        input.findViewById(R.id.radio_girl).performClick();
        FaceJobsTest.assertSeen(input.findViewById(R.id.rl_select_ethnicity));
        input.findViewById(R.id.rl_select_ethnicity).performClick();
        AppStart.settle();
        DialogFragment dialog = (DialogFragment) input.getSupportFragmentManager().findFragmentByTag("dl");
        View choice = ((ViewGroup) dialog.getDialog().findViewById(R.id.listview)).getChildAt(0);
        FaceJobsTest.assertSeen(choice);
        choice.performClick();
        AppStart.settle();
        assertTrue(input.findViewById(R.id.btn_create).isEnabled());
        FaceJobsTest.assertSeen(input.findViewById(R.id.btn_create));
        input.findViewById(R.id.btn_create).performClick();
        Intent report = awaitNext(input);
        assertEquals(2, reportType(report));
        // A girl was asked for; the baby's picture was saved from the served one.
        BabyPredicResultBean baby = report.getParcelableExtra("EXTRA_KEY_RESULT");
        assertEquals(0, baby.getData().getSex());
        assertTrue(new java.io.File(baby.picFilePath).length() > 0);
        Robolectric.buildActivity(FaceReportActivity.class, report).setup();
        AppStart.settle();
    }

    /** Bought on the locked baby preview, the rescan gets the two uncircled faces the preview was made from. */
    @Test
    public void babyPreviewRescansTheUncircledFaces() throws Exception {
        Intent partner = FaceJobsTest.pickAndFit(scanFor("ACTION_PREDICT_BABY_YOU"), "you.jpg", SKIN);
        Intent scanning = FaceJobsTest.pickAndFit(FaceJobsTest.scanScreen(partner), "partner.jpg", DARK);
        FakeFaceReportActivity preview = lockedPreview(FaceJobsTest.scan(scanning), 2);
        java.util.List<String> faces = ((com.melbera.camera.ui.face.bean.ScanInfo)
                preview.getIntent().getSerializableExtra("EXTRA_KEY_SCANINFO")).getImgList();
        preview.findViewById(R.id.rl_continue_vip).performClick();
        buy(awaitNext(preview));
        Intent rescan = awaitNext(preview);
        assertEquals(faces.get(0), rescan.getStringExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE"));
        assertEquals(faces.get(1), rescan.getStringExtra("EXTRA_OUTPUTPATH_PARTNER_NO_CIRCLE"));
    }

    /** Subscribed, the baby prediction's two faces scan on to the baby's info screen, as the paid beauty contest scans on to its report. */
    @Test
    public void paidBabyPredictionScansTwoFacesOnToInfo() throws Exception {
        buy(new Intent(RuntimeEnvironment.getApplication(), com.melbera.camera.subscribe.ui.SubscribeActivity.class));
        Intent partner = FaceJobsTest.pickAndFit(scanFor("ACTION_PREDICT_BABY_YOU"), "you.jpg", SKIN);
        Intent info = run(ScanningActivity.class, FaceJobsTest.pickAndFit(FaceJobsTest.scanScreen(partner), "partner.jpg", DARK));
        assertEquals(BabyInfoInputActivity.class.getName(), info.getComponent().getClassName());
    }

    /** Subscribed, the beauty contest scans two different faces, stacked you above the partner, into report type 3; each face is scored from its own half. */
    @Test
    public void beautyContestScoresEachFaceFromItsOwnHalf() throws Exception {
        buy(new Intent(RuntimeEnvironment.getApplication(), com.melbera.camera.subscribe.ui.SubscribeActivity.class));
        Intent partner = FaceJobsTest.pickAndFit(scanFor("ACTION_BEAUTY_CONTEST_YOU"), "fair.jpg", SKIN);
        assertEquals("ACTION_BEAUTY_CONTEST_RIVAL", action(partner));
        Intent report = run(ScanningActivity.class, FaceJobsTest.pickAndFit(FaceJobsTest.scanScreen(partner), "dark.jpg", DARK));
        assertEquals(3, reportType(report));
        com.melbera.camera.ui.face.bean.BeautyContestResultBean contest = report.getParcelableExtra("EXTRA_KEY_RESULT");
        assertTrue(!java.util.Arrays.equals(
                new int[] {contest.faceYou, contest.smileYou, contest.eyeYou, contest.noseYou, contest.mouthYou, contest.skinYou},
                new int[] {contest.faceRival, contest.smileRival, contest.eyeRival, contest.noseRival, contest.mouthRival, contest.skinRival}));
        Robolectric.buildActivity(FaceReportActivity.class, report).setup();
        AppStart.settle();
    }

    /** The beauty contest's first scan is titled for the contest, without the baby's flag; with face adjust off, its gallery photo goes on to the rival's scan. */
    @Test
    public void beautyContestFirstScanIsTitledAndItsGalleryPhotoGoesToTheRival() throws Exception {
        FaceScanActivity you = scanFor("ACTION_BEAUTY_CONTEST_YOU");
        assertEquals(you.getString(R.string.report_title_beauty),
                ((android.widget.TextView) you.findViewById(R.id.user_txt)).getText().toString());
        assertFalse(you.findViewById(R.id.mom_dad_flag).isShown());
        defaultpackage.Preferences.getInstance().putBoolean("FACE_ADJUST_ENABLED", false);
        Intent rival;
        try {
            you.findViewById(R.id.icon_gallery).performClick();
            Intent pick = shadowOf(you).getNextStartedActivity();
            shadowOf(you).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(FaceJobsTest.face("fair.jpg", SKIN)));
            rival = FaceJobsTest.nextScreen("rival scan", you);
        } finally {
            defaultpackage.Preferences.getInstance().putBoolean("FACE_ADJUST_ENABLED", true);
        }
        assertEquals("ACTION_BEAUTY_CONTEST_RIVAL", action(rival));
        assertTrue(new java.io.File(rival.getStringExtra("EXTRA_OUTPUTPATH_YOU")).isFile());
    }

    /** The gallery's swap pick, sent as another app sends it, opens FaceSwapActivity, whose first visit lists the served templates; each of two faces is swapped from the uploaded photo and saved as a JPEG. */
    @Test
    public void faceSwapFromGalleryIsMadeFromThePhotoAndSaved() throws Exception {
        TestHelp.clear(defaultpackage.PreloadManager.class, "instance");
        // As on a device, the album folder (DCIM) lies in external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new java.io.File(defaultpackage.StorageUtils.ROOT_DIR).getParentFile().toPath());
        FaceJobsTest.face("swap.jpg", SKIN);
        FaceJobsTest.face("swap2.jpg", DARK);
        Intent pick = new Intent("com.melbera.camera.action.PICK_TO_SWAP_EDIT")
                .setClass(RuntimeEnvironment.getApplication(), com.melbera.camera.ui.gallery.GalleryActivity.class);
        final android.app.Activity gallery = Robolectric.buildActivity(com.melbera.camera.ui.gallery.GalleryActivity.class, pick).setup().get();
        TestHelp.waitUntil("gallery cells and the preload config", new Callable<Boolean>() {
            public Boolean call() {
                layout(gallery.getWindow().getDecorView());
                return cell(gallery.getWindow().getDecorView(), "swap2.jpg") != null
                        && defaultpackage.PreloadManager.getInstance().getBean("11000") != null;
            }
        });
        int[] centre = new int[2];
        for (int i = 0; i < 2; i++) {
            cell(gallery.getWindow().getDecorView(), i == 0 ? "swap.jpg" : "swap2.jpg").performClick();
            AppStart.settle();
            Intent swap = shadowOf(gallery).getNextStartedActivity();
            assertEquals(com.melbera.camera.ui.image.swap.FaceSwapActivity.class.getName(), swap.getComponent().getClassName());
            final android.app.Activity page = Robolectric.buildActivity(com.melbera.camera.ui.image.swap.FaceSwapActivity.class, swap).setup().get();
            android.support.v7.widget.RecyclerView templates = (android.support.v7.widget.RecyclerView) page.findViewById(R.id.rv_face_list);
            assertEquals(4, templates.getAdapter().getItemCount());
            TestHelp.waitUntil("photo shown", new Callable<Boolean>() {
                public Boolean call() {
                    AppStart.settle();
                    return ((android.widget.ImageView) page.findViewById(R.id.iv_content)).getDrawable() != null;
                }
            });
            layout(page.getWindow().getDecorView());
            templates.getChildAt(1).performClick();
            TestHelp.waitUntil("swap result", new Callable<Boolean>() {
                public Boolean call() {
                    return page.findViewById(R.id.save).isEnabled();
                }
            });
            // The swapped picture (480 x 640, as made) is shown in place of the photo.
            AppStart.settle();
            assertEquals(480, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) page.findViewById(R.id.iv_content)).getDrawable()).getBitmap().getWidth());
            page.findViewById(R.id.save).performClick();
            TestHelp.waitUntil("saved", new Callable<Boolean>() {
                public Boolean call() {
                    return page.isFinishing();
                }
            });
            android.net.Uri saved = shadowOf(page).getResultIntent().getData();
            android.database.Cursor row = page.getContentResolver().query(saved, new String[] {"_data"}, null, null, null);
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(0).endsWith(".jpg"));
            android.graphics.Bitmap result = android.graphics.BitmapFactory.decodeFile(row.getString(0));
            row.close();
            // The stand-in made it at the sent photo's size (480 x 640), from the sent face.
            assertEquals(480, result.getWidth());
            assertEquals(640, result.getHeight());
            centre[i] = Color.red(result.getPixel(240, 380));
            AppStart.settle();
        }
        // Half the result is the face: the fair face's swap is lighter by about half the faces' difference.
        assertTrue(centre[0] - centre[1] > (Color.red(SKIN) - Color.red(DARK)) / 3);
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        AppStart.settle();
    }

    /** The gallery cell of the photo with the name. */
    private static View cell(View view, String name) {
        if (view instanceof com.melbera.camera.gallery.common.GalleryCellItem && view.getVisibility() == View.VISIBLE
                && ((com.melbera.camera.gallery.common.GalleryCellItem) view).getData() != null
                && ((com.melbera.camera.gallery.common.GalleryCellItem) view).getData().getPath().endsWith(name)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Errors, on the aging scanner: a server error code shows its error dialog, whose retry scans again into report type 15; a failed request offers retry and leave, and leave goes home. */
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
