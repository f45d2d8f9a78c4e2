package com.melbera.camera.ui.face;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.TestMedia;
import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.ui.face.bean.AgeCameraResultBean;
import com.melbera.camera.ui.face.report.FaceReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = FaceJobsTest.DeviceCamera.class)
public class FaceJobsTest {

    /** The device camera: Robolectric's, except that a picture gives the JPEG of a face a sensor would. */
    @org.robolectric.annotation.Implements(android.hardware.Camera.class)
    public static class DeviceCamera extends org.robolectric.shadows.ShadowCamera {
        @org.robolectric.annotation.RealObject
        android.hardware.Camera real;

        /** When set, a camera refuses its preview surface, as a device's camera may; the last to refuse. */
        static boolean refusePreview;
        static DeviceCamera refused;

        @org.robolectric.annotation.Implementation
        protected void setPreviewDisplay(android.view.SurfaceHolder holder) {
            if (refusePreview) {
                refused = this;
                throw new RuntimeException("preview surface refused");
            }
            super.setPreviewDisplay(holder);
        }

        @org.robolectric.annotation.Implementation
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter,
                                   android.hardware.Camera.PictureCallback raw, android.hardware.Camera.PictureCallback jpeg) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            faceBitmap(Color.rgb(230, 190, 160)).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        TestMedia.install();
    }

    /** Home screen, after the splash's privacy check. */
    static Activity home() throws Exception {
        Activity screen = AppStart.launch();
        View accept = screen.findViewById(R.id.btn_privacy_check);
        if (accept != null && accept.isShown()) {
            accept.performClick();
            screen = AppStart.follow(shadowOf(screen).getNextStartedActivity());
        }
        assertEquals(EntranceActivity.class, screen.getClass());
        return screen;
    }

    /** Taps the home tile with the id; returns the intent it starts. */
    static Intent tapTile(final Activity home, int id) throws Exception {
        TestHelp.waitUntil("function tiles", new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.trending_list_view) != null;
            }
        });
        RecyclerView tiles = (RecyclerView) home.findViewById(R.id.trending_list_view);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        tiles.layout(0, 0, 1080, tiles.getMeasuredHeight());
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (tiles.getAdapter().getItemId(tiles.getChildAdapterPosition(tile)) == id) {
                tile.performClick();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + id);
    }

    /** A face picture: skin-coloured oval with eyes and mouth on a plain background, as JPEG in DCIM. */
    public static Uri face(String name, int skin) throws Exception {
        Bitmap bitmap = faceBitmap(skin);
        File file = new File(TestMedia.dcim("Camera"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.WIDTH, 480);
        values.put(MediaStore.Images.Media.HEIGHT, 640);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    static Bitmap faceBitmap(int skin) {
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 220, 240));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(skin);
        canvas.drawOval(120, 128, 360, 512, paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(190, 280, 14, paint);
        canvas.drawCircle(290, 280, 14, paint);
        paint.setColor(Color.rgb(170, 40, 50));
        canvas.drawRect(200, 420, 280, 436, paint);
        return bitmap;
    }

    /** Asserts that a person sees the control: shown, with a size on screen and a word or art. */
    static void assertSeen(View control) {
        String name = control.getId() > 0 ? control.getResources().getResourceEntryName(control.getId()) : control.toString();
        assertTrue(name + " shown with a size", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(name + " has a word or art", wordOrArt(control));
    }

    private static boolean wordOrArt(View view) {
        if (view instanceof android.widget.TextView) {
            android.widget.TextView text = (android.widget.TextView) view;
            return text.getText().length() > 0 || (text.getHint() != null && text.getHint().length() > 0);
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return ((ImageView) view).getDrawable().getIntrinsicWidth() > 0;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View child = ((android.view.ViewGroup) view).getChildAt(i);
                if (child.isShown() && child.getWidth() > 0 && wordOrArt(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks a made face in the scan screen's gallery and fits it; returns the scanning intent. */
    static Intent pickAndFit(FaceScanActivity scanner, String name, int skin) throws Exception {
        for (int control : new int[] {R.id.icon_back, R.id.icon_take_photo, R.id.icon_reverse_camera, R.id.icon_flash, R.id.icon_gallery}) {
            assertSeen(scanner.findViewById(control));
        }
        scanner.findViewById(R.id.icon_gallery).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(face(name, skin)));
        return fit(shadowOf(scanner).getNextStartedActivity());
    }

    /** Fits the face of the intent in FaceAdjustActivity (Done); returns the scanning intent. */
    static Intent fit(Intent adjust) throws Exception {
        assertEquals(FaceAdjustActivity.class.getName(), adjust.getComponent().getClassName());
        final FaceAdjustActivity fit = Robolectric.buildActivity(FaceAdjustActivity.class, adjust).setup().get();
        TestHelp.waitUntil("face loaded", new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) fit.findViewById(R.id.adjust_view)).getDrawable() != null;
            }
        });
        AppStart.settle();
        fit.findViewById(R.id.btn_adjust_done).performClick();
        TestHelp.waitUntil("fitted face saved", new Callable<Boolean>() {
            public Boolean call() {
                return fit.isFinishing();
            }
        });
        return shadowOf(fit).getNextStartedActivity();
    }

    /** Runs the scanning screen of the intent until it opens the next screen; returns that intent. */
    static Intent scan(Intent scanning) throws Exception {
        assertEquals(ScanningActivity.class.getName(), scanning.getComponent().getClassName());
        return nextScreen("scan result", Robolectric.buildActivity(ScanningActivity.class, scanning).setup().get());
    }

    /** Lets the screen run until it opens another; returns that intent. */
    static Intent nextScreen(String what, final Activity screen) throws Exception {
        final Intent[] next = new Intent[1];
        TestHelp.waitUntil(what, new Callable<Boolean>() {
            public Boolean call() {
                AppStart.settle();
                next[0] = shadowOf(screen).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    static FaceScanActivity scanScreen(Intent scan) {
        assertEquals(FaceScanActivity.class.getName(), scan.getComponent().getClassName());
        FaceScanActivity scanner = Robolectric.buildActivity(FaceScanActivity.class, scan).setup().get();
        AppStart.settle();
        return scanner;
    }

    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Goes from the home tile through a picked, fitted face and the scan; returns the report screen. */
    static FaceReportActivity reportFromTile(int tile) throws Exception {
        grant();
        Intent report = scan(pickAndFit(scanScreen(tapTile(home(), tile)), "face" + tile + ".jpg", Color.rgb(230, 190, 160)));
        assertEquals(FaceReportActivity.class.getName(), report.getComponent().getClassName());
        final FaceReportActivity page = Robolectric.buildActivity(FaceReportActivity.class, report).setup().get();
        AppStart.settle();
        return page;
    }

    static void waitShown(final Activity page, final int id) throws Exception {
        TestHelp.waitUntil("view " + page.getResources().getResourceEntryName(id), new Callable<Boolean>() {
            public Boolean call() {
                AppStart.settle();
                View view = page.findViewById(id);
                return view != null && view.isShown();
            }
        });
    }

    /** The aging tile's picked face is fitted and scanned into the age report, whose aged pictures stay locked unpaid. */
    @Test
    public void agingTileScansPickedFaceIntoLockedAgeReport() throws Exception {
        FaceReportActivity page = reportFromTile(200);
        assertTrue(page.getIntent().getParcelableExtra("EXTRA_KEY_RESULT") instanceof AgeCameraResultBean);
        // Age 50 chosen: without VIP or a session unlock the subscribe mask covers it.
        page.findViewById(R.id.at_age_50).performClick();
        waitShown(page, R.id.rl_continue_vip);
        assertNotNull(((ImageView) page.findViewById(R.id.effect_img)).getDrawable());
    }

    /** Leaving the scanning screen mid-scan and coming back still ends in the report. */
    @Test
    public void scanLeftAndResumedStillEndsInReport() throws Exception {
        grant();
        Intent scanning = pickAndFit(scanScreen(tapTile(home(), 200)), "face200left.jpg", Color.rgb(230, 190, 160));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Screens opened before the scan are not its answer.
        }
        org.robolectric.android.controller.ActivityController<ScanningActivity> screen =
                Robolectric.buildActivity(ScanningActivity.class, scanning).create().start().resume();
        screen.pause().stop().restart().start().resume();
        Intent report = nextScreen("scan result after coming back", screen.get());
        assertEquals(FaceReportActivity.class.getName(), report.getComponent().getClassName());
    }

    /** Without the camera permission the scan screen asks for it, and a refusal closes it. */
    @Test
    public void scanWithoutCameraPermissionAsksAndClosesOnRefusal() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceScanActivity.class)
                .putExtra("EXTRA_ACTION", "ACTION_GENDER_SWITCH");
        FaceScanActivity scanner = scanScreen(intent);
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
    }

    /** The face swap tile's report lists the served templates after the original. */
    @Test
    public void faceSwapTileListsServedTemplates() throws Exception {
        final FaceReportActivity page = reportFromTile(202);
        final RecyclerView templates = (RecyclerView) page.findViewById(R.id.rv_template_list);
        TestHelp.waitUntil("templates", new Callable<Boolean>() {
            public Boolean call() {
                return templates.getAdapter() != null && templates.getAdapter().getItemCount() == 5;
            }
        });
    }

    /** The face swap tile's Take photo shoots the camera's picture, which is fitted and sent on to the scanning screen. */
    @Test
    public void faceSwapTileTakesPhotoIntoScanning() throws Exception {
        grant();
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        final FaceScanActivity scanner = scanScreen(tapTile(home(), 202));
        // The display makes the preview's surface, on which the screen opens the camera.
        CameraPreview preview = (CameraPreview) scanner.findViewById(R.id.camera_preview);
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
            callback.surfaceChanged(preview.getHolder(), 0, preview.getWidth(), preview.getHeight());
        }
        assertTrue(preview.isCameraOpened());
        // A second change of the surface frees the camera held before it opens one again.
        java.lang.reflect.Field held = CameraPreview.class.getDeclaredField("camera");
        held.setAccessible(true);
        DeviceCamera first = org.robolectric.shadow.api.Shadow.extract(held.get(preview));
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(preview.getHolder(), 0, preview.getWidth(), preview.getHeight());
        }
        assertTrue(first.isReleased() && preview.isCameraOpened());
        assertSeen(scanner.findViewById(R.id.icon_take_photo));
        scanner.findViewById(R.id.icon_take_photo).performClick();
        DeviceCamera camera = org.robolectric.shadow.api.Shadow.extract(held.get(preview));
        if (camera.hasRequestedAutoFocus()) {
            camera.invokeAutoFocusCallback(true, camera.real);
        }
        Intent scanning = fit(nextScreen("photo taken", scanner));
        assertEquals(ScanningActivity.class.getName(), scanning.getComponent().getClassName());
        assertEquals("ACTION_EXOTIC_BLEND", scanning.getStringExtra("EXTRA_ACTION"));
        // The fitted picture is the camera's face: skin at its centre, not the bluish ground.
        Bitmap taken = android.graphics.BitmapFactory.decodeFile(scanning.getStringExtra("EXTRA_OUTPUTPATH_YOU"));
        int centre = taken.getPixel(taken.getWidth() / 2, taken.getHeight() / 2);
        assertTrue(Color.red(centre) > Color.blue(centre) + 40);
    }

    /** The face camera turns its preview with a landscape screen; a camera that refuses its preview is released, not kept locked. */
    @Test
    public void faceCameraTurnsWithTheScreenAndFreesACameraThatFails() throws Exception {
        grant();
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        shadowOf(org.robolectric.shadows.ShadowDisplay.getDefaultDisplay()).setRotation(android.view.Surface.ROTATION_90);
        FaceScanActivity scanner = scanScreen(new Intent(RuntimeEnvironment.getApplication(), FaceScanActivity.class)
                .putExtra("EXTRA_ACTION", "ACTION_GENDER_SWITCH"));
        CameraPreview preview = (CameraPreview) scanner.findViewById(R.id.camera_preview);
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
            callback.surfaceChanged(preview.getHolder(), 0, preview.getWidth(), preview.getHeight());
        }
        java.lang.reflect.Field held = CameraPreview.class.getDeclaredField("camera");
        held.setAccessible(true);
        DeviceCamera camera = org.robolectric.shadow.api.Shadow.extract(held.get(preview));
        // A front sensor at 270 on a screen turned by 90 shows the preview unturned.
        assertEquals(0, camera.getDisplayOrientation());

        DeviceCamera.refusePreview = true;
        try {
            for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceChanged(preview.getHolder(), 0, preview.getWidth(), preview.getHeight());
            }
            assertTrue(DeviceCamera.refused != camera && DeviceCamera.refused.isReleased());
            assertTrue(!preview.isCameraOpened());
        } finally {
            DeviceCamera.refusePreview = false;
        }
    }

    /** The gender swap tile's report shows the swapped face, locked behind the subscribe mask. */
    @Test
    public void genderSwapTileShowsSwappedFaceBehindMask() throws Exception {
        FaceReportActivity page = reportFromTile(203);
        waitShown(page, R.id.rl_continue_vip);
        assertNotNull(((ImageView) page.findViewById(R.id.iv_effect)).getDrawable());
    }
}
