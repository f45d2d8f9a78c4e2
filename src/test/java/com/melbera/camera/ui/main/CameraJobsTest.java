package com.melbera.camera.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.TestMedia;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.ui.beauty.BeautyActivity;
import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.emoji.EmojiItem;
import com.melbera.camera.ui.stash.ImageStashActivity;
import com.melbera.camera.ui.stash.VideoStashActivity;
import com.melbera.camera.ui.stash.container.ContainerView;
import com.melbera.camera.ui.stash.container.module.StickerTransferBean;

import defaultpackage.ActivityRouter;
import defaultpackage.CameraController;
import defaultpackage.CanvasItem;
import defaultpackage.EmojiButtonAdapter;
import defaultpackage.EmojiManager;
import defaultpackage.EventBusHelper;
import defaultpackage.FilterAdapter;
import defaultpackage.StoreDataManager;
import defaultpackage.StoreDownloadManager;
import defaultpackage.Preferences;
import defaultpackage.ResourceDataManager;
import defaultpackage.StickerEvent;
import defaultpackage.UserSettings;
import defaultpackage.ZipStickerPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera page, reached from the launcher and the home screen's camera tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraJobsTest.DeviceCamera.class)
public class CameraJobsTest {

    /** The device camera: Robolectric's, except that a picture gives the JPEG a sensor would. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        static byte[] jpeg;
        @RealObject
        Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpegCallback) {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpegCallback != null) {
                jpegCallback.onPictureTaken(jpeg, real);
            }
        }
    }

    @Before
    public void device() throws Exception {
        // Robolectric keeps the app's singletons from test to test: start each test afresh.
        TestHelp.clear(Preferences.class, "instance");
        TestHelp.clear(StoreDataManager.class, "instance");
        TestHelp.clear(StoreDownloadManager.class, "instance");
        TestHelp.clear(EmojiManager.class, "instance");
        TestHelp.clear(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestMedia.install();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        back.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // The sensor's landscape frame: left half red, right half blue.
        Bitmap sensor = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sensor);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(0, 0, 200, 300, red);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sensor.compress(Bitmap.CompressFormat.JPEG, 95, out);
        DeviceCamera.jpeg = out.toByteArray();
    }

    // ---- helpers

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** From the launcher: accept the privacy note, then the home screen's camera tile. */
    static EntranceActivity openCameraPage() throws Exception {
        Activity top = AppStart.launch();
        if (!(top instanceof EntranceActivity)) {
            top.findViewById(R.id.btn_privacy_check).performClick();
            top = AppStart.follow(shadowOf(top).getNextStartedActivity());
        }
        EntranceActivity home = (EntranceActivity) top;
        home.findViewById(R.id.tv_camera).performClick();
        AppStart.settle();
        assertEquals(1, home.getPager().getCurrentItem());
        return home;
    }

    static CameraFragment camera(EntranceActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraFragment) {
                return (CameraFragment) f;
            }
        }
        throw new AssertionError("no camera page");
    }

    static CameraController controller(EntranceActivity home) throws Exception {
        return (CameraController) field(camera(home), "cameraController");
    }

    static DeviceCamera device(EntranceActivity home) throws Exception {
        return (DeviceCamera) Shadow.extract(field(controller(home), "camera"));
    }

    /** The page ignores taps closer than 200 ms of wall time. */
    static void tap(View view) throws Exception {
        Thread.sleep(220);
        assertTrue(view.performClick());
        AppStart.settle();
    }

    static void tap(Activity activity, int id) throws Exception {
        tap(activity.findViewById(id));
    }

    static Intent takePhoto(EntranceActivity home) throws Exception {
        tap(home, R.id.take_photo);
        return shadowOf(home).getNextStartedActivity();
    }

    static Bitmap handedOver() {
        return ((AppApplication) RuntimeEnvironment.getApplication()).getCachedBitmap();
    }

    static boolean reddish(int color) {
        return Color.red(color) > 150 && Color.blue(color) < 100;
    }

    static boolean bluish(int color) {
        return Color.blue(color) > 150 && Color.red(color) < 100;
    }

    static Bitmap decode(File file) throws Exception {
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    static String onlySavedImage() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A control a person can use: wholly on screen, and carrying its word: a picture that is no
     * plain square (the placeholder with its word), or a word shown in its group.
     */
    public static void assertLabelled(View control) {
        String name = control.getResources().getResourceEntryName(control.getId());
        android.graphics.Rect at = onScreen(control);
        assertTrue(name + " is shown", control.isShown() && !at.isEmpty());
        for (View up = (View) control.getParent(); up.getParent() instanceof View; up = (View) up.getParent()) {
            assertTrue(name + " lies whole inside " + up, onScreen(up).contains(at));
        }
        assertTrue(name + " carries its word", worded(control));
    }

    static android.graphics.Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    static boolean worded(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            return true;
        }
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap art = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            for (int x = 0; x < art.getWidth(); x++) {
                for (int y = 0; y < art.getHeight(); y++) {
                    if (art.getPixel(x, y) != art.getPixel(0, 0)) {
                        return true;
                    }
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (worded(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    // ---- take a photo

    /** On a phone's screen each control of the top and bottom bars shows its word; none lies over another. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void takePhotoWritesTheJpegShowsItsThumbnailAndOpensTheStash() throws Exception {
        EntranceActivity home = openCameraPage();
        AppStart.save(home, new File("target/camera.png"));
        int[] bars = {R.id.menu, R.id.flash_button_container, R.id.timer_button_container, R.id.collage_ratio_container,
                R.id.front_button_container, R.id.gallery_layout, R.id.beauty_button, R.id.take_photo, R.id.filter_button,
                R.id.sticker_button, R.id.collage_btn};
        for (int i = 0; i < bars.length; i++) {
            assertLabelled(home.findViewById(bars[i]));
            for (int j = 0; j < i; j++) {
                android.graphics.Rect a = onScreen(home.findViewById(bars[i])), b = onScreen(home.findViewById(bars[j]));
                assertFalse(a + " over " + b, android.graphics.Rect.intersects(a, b));
            }
        }
        Intent stash = takePhoto(home);

        assertEquals(ImageStashActivity.class.getName(), stash.getComponent().getClassName());
        File saved = new File(onlySavedImage());
        assertTrue(saved.getPath().startsWith(UserSettings.getPhotoSaveLocation()));
        Bitmap jpeg = decode(saved);
        // The back sensor is turned 90 degrees: the portrait picture has the frame's left half on top.
        assertEquals(300, jpeg.getWidth());
        assertEquals(400, jpeg.getHeight());
        assertTrue(reddish(jpeg.getPixel(150, 20)));
        assertTrue(bluish(jpeg.getPixel(150, 380)));

        Bitmap thumb = (Bitmap) field(home.findViewById(R.id.gallery_button), "bitmap");
        assertTrue(reddish(thumb.getPixel(thumb.getWidth() / 2, 2)));

        Activity next = AppStart.follow(stash);
        assertFalse(next.isFinishing());
        Bitmap shown = ((BitmapDrawable) ((ImageView) next.findViewById(R.id.stash_image)).getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        assertLabelled(next.findViewById(R.id.stash_back));
        assertLabelled(next.findViewById(R.id.stash_done));
    }

    /** The timer holds any capture (the volume key too) for its seconds, counting down on screen. */
    @Test
    public void timerDelaysTheVolumeKeyCapture() throws Exception {
        EntranceActivity home = openCameraPage();
        tap(home, R.id.timer_button_container);
        assertEquals("3", UserSettings.getTakePhotoTime());

        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("3", ((TextView) home.findViewById(R.id.show_text)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(ImageStashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The ratio goes 3:4 (the start) to 1:1, which crops the picture square; the front camera turns it the other way. */
    @Test
    public void ratioAndFrontCameraShapeThePicture() throws Exception {
        EntranceActivity home = openCameraPage();
        assertTrue(UserSettings.isBitmapCropRect());
        tap(home, R.id.collage_ratio_container);
        assertTrue(UserSettings.isBitmapCropSquare());
        tap(home, R.id.front_button_container);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(controller(home).isFrontCamera());

        takePhoto(home);
        Bitmap picture = handedOver();
        assertEquals(300, picture.getWidth());
        assertEquals(300, picture.getHeight());
        assertTrue(bluish(picture.getPixel(150, 10)));
        assertTrue(reddish(picture.getPixel(150, 290)));
    }

    /** In portrait the back sensor (90) shows at 90; the front one (270) is mirrored and shows at 90 too, not upside down. */
    @Test
    public void frontCameraPreviewIsUpright() throws Exception {
        EntranceActivity home = openCameraPage();
        assertEquals(90, device(home).getDisplayOrientation());
        tap(home, R.id.front_button_container);
        assertTrue(controller(home).isFrontCamera());
        assertEquals(90, device(home).getDisplayOrientation());
    }

    /** Flash cycles off, on, auto, torch on the back camera and reaches the camera's parameters; zoom keys zoom. */
    @Test
    public void flashAndZoomReachTheCamera() throws Exception {
        EntranceActivity home = openCameraPage();
        Camera device = (Camera) field(controller(home), "camera");
        Camera.Parameters zoomable = device.getParameters();
        zoomable.set("zoom-supported", "true");
        zoomable.set("max-zoom", "30");
        device.setParameters(zoomable);

        tap(home, R.id.flash_button_container);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, device.getParameters().getFlashMode());
        tap(home, R.id.flash_button_container);
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, device.getParameters().getFlashMode());

        home.onKeyDown(KeyEvent.KEYCODE_ZOOM_IN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ZOOM_IN));
        AppStart.settle();
        assertEquals(3, device.getParameters().getZoom());
        assertNotNull(home.findViewById(R.id.zoom_layout));
    }

    // ---- live filters and beauty level

    @Test
    public void chosenFilterAndBeautyLevelTravelWithThePicture() throws Exception {
        standin.StandInServer.start();
        EntranceActivity home = openCameraPage();
        final CameraFragment page = camera(home);
        // A finger on the filter button reaches it (no motion button lies over it) and opens the
        // panel, which sits just above the bottom bar, not over the middle of the preview.
        Thread.sleep(220);
        View button = home.findViewById(R.id.filter_button);
        View row = (View) button.getParent();
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.bottom_container);
        float x = row.getLeft() + button.getLeft() + button.getWidth() / 2f, y = row.getTop() + button.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppStart.settle();
        View panel = home.findViewById(R.id.filter_layout);
        int[] panelAt = new int[2];
        int[] barAt = new int[2];
        panel.getLocationInWindow(panelAt);
        bar.getLocationInWindow(barAt);
        assertEquals("the filter panel ends at the bottom bar", barAt[1], panelAt[1] + panel.getHeight());
        RecyclerView filters = (RecyclerView) home.findViewById(R.id.filter_listview);
        TextView name = (TextView) ((ViewGroup) filters.getChildAt(1)).getChildAt(1);
        assertEquals("the filter names are light on the dark panel", Color.WHITE, name.getCurrentTextColor());
        // Sunny is listed from the store and not on the device yet: the tap downloads it, and
        // the page applies it once the download is announced.
        tap(filters.getChildAt(1));
        TestHelp.waitUntil("the downloaded filter applied", new Callable<Boolean>() {
            public Boolean call() {
                return page.currentFilter != null;
            }
        });
        assertEquals("com.melbera.filter.sunny", page.currentFilter.getPackageName());
        tap(home, R.id.vignette_button);
        tap(home, R.id.beauty_button);
        tap(home, R.id.beauty_level2_image);

        Intent stash = takePhoto(home);
        FilterBean filter = (FilterBean) stash.getSerializableExtra("com.melbera.camera.extra.FILTER_PKGNAME");
        assertEquals("com.melbera.filter.sunny", filter.getPackageName());
        assertTrue(controller(home).isFilterEnabled());
        assertEquals(2, stash.getIntExtra("com.melbera.camera.extra.BEAUTY_LEVEL", 0));
        assertTrue(stash.getBooleanExtra("com.melbera.camera.extra.VIGNETTE_ENABLE", false));
        // The picture is drawn through Sunny (warm): its blue half has less blue and some red.
        int warm = decode(new File(onlySavedImage())).getPixel(150, 380);
        assertTrue(Integer.toHexString(warm), Color.blue(warm) < 225 && Color.red(warm) > 15);

        // Mono, installed with the app: the next picture is grey.
        tap(home, R.id.filter_button);
        int mono = ((FilterAdapter) filters.getAdapter()).indexOf("com.melbera.filter.mono");
        filters.scrollToPosition(mono);
        AppStart.settle();
        tap(filters.findViewHolderForAdapterPosition(mono).itemView);
        assertEquals("com.melbera.filter.mono", page.currentFilter.getPackageName());
        takePhoto(home);
        AppStart.save(home, new File("target/camera-mono.png"));
        Bitmap grey = decode(new File(((AppApplication) RuntimeEnvironment.getApplication()).getCachedPicturePath()));
        for (int p : new int[]{grey.getPixel(150, 20), grey.getPixel(150, 380)}) {
            assertTrue(Integer.toHexString(p) + " is grey", Math.abs(Color.red(p) - Color.blue(p)) < 6 && Math.abs(Color.green(p) - Color.blue(p)) < 6);
        }
        assertTrue("red turns a lighter grey than blue", Color.green(grey.getPixel(150, 20)) > Color.green(grey.getPixel(150, 380)) + 30);
    }

    /** The random filter with one filter on the device applies that filter. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @SuppressWarnings("unchecked")
    public void randomFilterWithOneFilterOnTheDeviceAppliesIt() throws Exception {
        EntranceActivity home = openCameraPage();
        CameraFragment page = camera(home);
        tap(home, R.id.filter_button);
        java.util.List<FilterBean> enabled = (java.util.List<FilterBean>) field(page, "enabledFilters");
        FilterBean mono = null;
        for (FilterBean f : enabled) {
            if ("com.melbera.filter.mono".equals(f.getPackageName())) {
                mono = f;
            }
        }
        assertNotNull(mono);
        enabled.clear();
        enabled.add(mono);
        AppStart.save(home, new File("target/camera-random.png"));
        assertLabelled(home.findViewById(R.id.random_filter));
        tap(home, R.id.random_filter);
        assertEquals("com.melbera.filter.mono", page.currentFilter.getPackageName());
    }

    // ---- stickers on the preview

    @Test
    public void stickerOnThePreviewGoesWithThePictureAndStoreLinkOpensTheStore() throws Exception {
        standin.StandInServer.start();
        EntranceActivity home = openCameraPage();
        final CameraFragment page = camera(home);
        TestHelp.waitUntil("stickers loaded", new Callable<Boolean>() {
            public Boolean call() {
                return page.stickerManager.isLoaded();
            }
        });
        tap(home, R.id.sticker_button);
        tap(home, R.id.sticker_button);
        View panel = (View) field(camera(home), "stickerView");
        assertTrue(panel.isShown());
        EmojiItem emoji = find(panel, EmojiItem.class);
        AdapterView<?> grid = (AdapterView<?>) emoji.getParent();
        grid.performItemClick(emoji, grid.indexOfChild(emoji), 0);
        AppStart.settle();
        assertEquals(1, ((CanvasEditEmojiView) home.findViewById(R.id.canvas_editemoji_view)).getBeans().size());

        Intent stash = takePhoto(home);
        ArrayList<?> stickers = stash.getParcelableArrayListExtra("EXTRA_STICKER_LIST");
        assertEquals(1, stickers.size());

        tap(panel.findViewById(R.id.btn_sticker_more));
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
    }

    /** Two stickers on the preview are shown over the picture on the stash and drawn into the album picture. */
    @Test
    public void twoStickersAreShownOnTheStashAndKeptInTheAlbumPicture() throws Exception {
        standin.StandInServer.start();
        EntranceActivity home = openCameraPage();
        final CameraFragment page = camera(home);
        TestHelp.waitUntil("stickers loaded", new Callable<Boolean>() {
            public Boolean call() {
                return page.stickerManager.isLoaded();
            }
        });
        tap(home, R.id.sticker_button);
        tap(home, R.id.sticker_button);
        EmojiItem emoji = find((View) field(page, "stickerView"), EmojiItem.class);
        AdapterView<?> grid = (AdapterView<?>) emoji.getParent();
        CanvasEditEmojiView canvas = (CanvasEditEmojiView) home.findViewById(R.id.canvas_editemoji_view);
        grid.performItemClick(emoji, grid.indexOfChild(emoji), 0);
        // The first sticker is dragged up and left, as a finger would, before the second comes.
        RectF first = new RectF(canvas.getBeans().get(0).getBounds());
        long t = android.os.SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, first.centerX(), first.centerY(), 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, first.centerX() - 80, first.centerY() - 120, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, first.centerX() - 80, first.centerY() - 120, 0));
        grid.performItemClick(emoji, grid.indexOfChild(emoji), 0);
        AppStart.settle();
        assertEquals(2, canvas.getBeans().size());

        Intent stash = takePhoto(home);
        Bitmap plain = handedOver().copy(Bitmap.Config.ARGB_8888, false);
        Activity next = AppStart.follow(stash);
        AppStart.save(next, new File("target/image-stash.png"));
        ContainerView shown = (ContainerView) next.findViewById(R.id.container_view);
        assertEquals("both stickers are over the picture", 2, shown.getBeans().size());
        Bitmap album = decode(new File(onlySavedImage()));
        float scale = (float) album.getWidth() / next.findViewById(R.id.stash_image).getWidth();
        for (CanvasItem item : shown.getBeans()) {
            RectF b = item.getBounds();
            int x = (int) (b.centerX() * scale);
            int y = (int) ((b.centerY() - next.findViewById(R.id.stash_image).getTop()) * scale);
            int was = plain.getPixel(x, y);
            int now = album.getPixel(x, y);
            assertTrue("the album picture holds the sticker at " + x + "," + y,
                    Math.abs(Color.red(was) - Color.red(now)) + Math.abs(Color.green(was) - Color.green(now))
                            + Math.abs(Color.blue(was) - Color.blue(now)) > 90);
        }
        assertTrue("away from the stickers the photo stays", bluish(album.getPixel(album.getWidth() - 5, album.getHeight() - 5)));
    }

    /** A GIF chosen in the GIF bar is a moving sticker on the preview and travels on as type 5. */
    @Test
    public void gifFromTheGifBarIsAnAnimatedStickerAndTravelsAsType5() throws Exception {
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wink.gif");
        java.awt.image.BufferedImage frame = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        frame.setRGB(8, 8, 0xffcc00);
        javax.imageio.ImageIO.write(frame, "gif", gif);
        EntranceActivity home = openCameraPage();
        tap(home, R.id.sticker_button);
        tap(home, R.id.sticker_button);
        // What the GIF bar's item click calls with the chosen GIF's path.
        Object panel = field(camera(home), "stickerView");
        Field listener = panel.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        ((com.melbera.camera.ui.stash.edit.StickerView.StickerViewListener) listener.get(panel)).onGifClick(gif.getPath());
        AppStart.settle();
        CanvasEditEmojiView canvas = (CanvasEditEmojiView) home.findViewById(R.id.canvas_editemoji_view);
        assertEquals(1, canvas.getBeans().size());
        assertTrue("the GIF is an animated sticker", canvas.isAnimated());

        Intent stash = takePhoto(home);
        ArrayList<StickerTransferBean> stickers = stash.getParcelableArrayListExtra("EXTRA_STICKER_LIST");
        assertEquals(1, stickers.size());
        assertEquals(5, stickers.get(0).getType());
        assertEquals(gif.getPath(), stickers.get(0).getStickerName());
    }

    /** A pack downloaded in the store the panel opens is shown in the panel back on the camera, also when another load of the stickers runs while the panel lays out its pages. */
    @Test
    public void packFromThePanelsStoreOpensInThePanelWhileAnotherLoadRuns() throws Exception {
        standin.StandInServer.start();
        TestHelp.clear(ActivityRouter.class, "instance");
        ActivityRouter.getInstance();
        EntranceActivity home = openCameraPage();
        final CameraFragment page = camera(home);
        TestHelp.waitUntil("stickers loaded", () -> page.stickerManager.isLoaded());
        tap(home, R.id.sticker_button);
        tap(home, R.id.sticker_button);
        final View panel = (View) field(page, "stickerView");
        tap(panel.findViewById(R.id.btn_sticker_more));
        final Activity store = AppStart.follow(shadowOf(home).getNextStartedActivity());
        TestHelp.waitUntil("the packs", () -> find(store.getWindow().getDecorView(), R.id.store_download_layout) != null);
        find(store.getWindow().getDecorView(), R.id.store_download_layout).performClick();
        TestHelp.waitUntil("the download", () -> ResourceDataManager.getInstance().hasExtra(SMILE));
        AppStart.settle();
        find(store.getWindow().getDecorView(), R.id.store_download_layout).performClick();
        AppStart.settle();
        assertEquals("use goes back to the camera", EntranceActivity.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        TestHelp.waitUntil("the panel shows the pack", () -> SMILE.equals(shownPack(panel)));
        assertTrue("its downloaded stickers", EmojiManager.getInstance().getSources().get(SMILE) instanceof ZipStickerPanel);
        AppStart.save(home, new File("target/camera-sticker-pack.png"));

        // The pack is announced again. When that load's answer reaches the panel, the panel holds
        // the sticker manager and waits for the database (held here); meanwhile another load
        // (asked again) runs as far as it gets while the manager's class lock is held, then the
        // panel goes on and builds its pages.
        EventBusHelper.getInstance().post(new StickerEvent(2, SMILE));
        Thread.sleep(500);
        until(() -> loader() == null);
        final Thread main = Looper.getMainLooper().getThread();
        final boolean[] met = new boolean[1];
        final CountDownLatch database = new CountDownLatch(1);
        Thread other = new Thread(() -> {
            try {
                CountDownLatch manager;
                synchronized (ResourceDataManager.getInstance()) {
                    database.countDown();
                    met[0] = until(() -> at(main, "hasExternalPackages") && main.getState() == Thread.State.BLOCKED);
                    CountDownLatch stickers = hold(EmojiManager.getInstance());
                    page.stickerManager.refresh();
                    final Thread[] load = new Thread[1];
                    until(() -> (load[0] = loader()) != null && load[0].getState() == Thread.State.BLOCKED);
                    manager = hold(EmojiManager.class);
                    stickers.countDown();
                    until(() -> !at(load[0], "StickerManager$1")
                            || load[0].getState() == Thread.State.BLOCKED && at(load[0], "EmojiManager.getInstance"));
                }
                Thread.sleep(500);
                manager.countDown();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        other.start();
        database.await();
        AppStart.settle();
        other.join();
        assertTrue("the panel waited for the database", met[0]);
        assertTrue("the panel lists the pack", ((EmojiButtonAdapter) field(panel, "stickerButtonAdapter")).containsPackage(SMILE));
    }

    static final String SMILE = "com.melbera.sticker.smile";

    /** A thread holds the lock until the latch returned is counted down. */
    static CountDownLatch hold(final Object lock) throws InterruptedException {
        final CountDownLatch held = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (lock) {
                held.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        held.await();
        return release;
    }

    static boolean until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(5);
        }
        return false;
    }

    static boolean at(Thread thread, String frame) {
        for (StackTraceElement e : thread.getStackTrace()) {
            if ((e.getClassName() + "." + e.getMethodName()).contains(frame)) {
                return true;
            }
        }
        return false;
    }

    /** The worker thread of a sticker load, if one runs. */
    static Thread loader() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (at(thread, "StickerManager$1")) {
                return thread;
            }
        }
        return null;
    }

    static View find(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The package of the panel's page on screen. */
    static String shownPack(View panel) throws Exception {
        ArrayList<?> pages = (ArrayList<?>) field(panel, "pages");
        int at = ((android.support.v4.view.ViewPager) panel.findViewById(R.id.vp_stash_sticker)).getCurrentItem();
        return ((defaultpackage.EmojiPackage) pages.get(at)).getPackageName();
    }

    // ---- in-camera collage

    @Test
    public void collageLayoutTakesOnePicturePerCellThenOpensTheStash() throws Exception {
        EntranceActivity home = openCameraPage();
        tap(home, R.id.collage_btn);
        ViewGroup layouts = (ViewGroup) home.findViewById(R.id.collage_layouts);
        assertTrue(layouts.isShown());
        tap(layouts.getChildAt(1));
        assertEquals(2, controller(home).getCollage().getBlockCount());
        assertFalse(layouts.isShown());

        assertNull(takePhoto(home));
        assertEquals(1, controller(home).getCollage().getTakenCount());
        Intent stash = takePhoto(home);
        assertEquals(ImageStashActivity.class.getName(), stash.getComponent().getClassName());
        Bitmap picture = handedOver();
        int width = controller(home).getPreviewSize().getWidth();
        assertEquals(width, picture.getWidth());
        assertEquals(width * 4 / 3, picture.getHeight());
        onlySavedImage();
    }

    // ---- motion clip

    @Test
    public void motionClipLongPressThenConfirmOpensTheVideoStash() throws Exception {
        EntranceActivity home = openCameraPage();
        assertTrue(home.findViewById(R.id.take_photo).performLongClick());
        AppStart.settle();
        device(home).invokePreviewCallback(new byte[64]);
        device(home).invokePreviewCallback(new byte[64]);
        tap(home, R.id.confirm_motion);

        Intent stash = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoStashActivity.class.getName(), stash.getComponent().getClassName());
        File clip = new File(stash.getStringExtra("com.melbera.camera.extra.FILE_PATH"));
        assertTrue(clip.exists());
        Activity next = AppStart.follow(stash);
        assertTrue(next instanceof VideoStashActivity);
    }

    /** Pause keeps the clip, cancel throws it away and opens nothing. */
    @Test
    public void motionClipPausesAndCancelDropsTheFile() throws Exception {
        EntranceActivity home = openCameraPage();
        home.findViewById(R.id.take_photo).performLongClick();
        AppStart.settle();
        File clip = (File) field(controller(home), "motionFile");
        tap(home, R.id.motion_pause);
        assertTrue(controller(home).isMotionPaused());
        home.findViewById(R.id.take_photo).performLongClick();
        AppStart.settle();
        assertFalse(controller(home).isMotionPaused());
        device(home).invokePreviewCallback(new byte[64]);

        tap(home, R.id.cancel_motion);
        assertFalse(clip.exists());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // ---- another app's capture request

    @Test
    public void captureRequestWritesTheOutputUriAndReturnsOk() throws Exception {
        // The requesting app names a content Uri of its own to write to.
        Uri output = Uri.parse("content://com.requesting.app/photos/request.jpg");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(output, written);
        Intent request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .setClassName(RuntimeEnvironment.getApplication(), EntranceActivity.class.getName())
                .putExtra(MediaStore.EXTRA_OUTPUT, output);
        EntranceActivity home = Robolectric.buildActivity(EntranceActivity.class, request).setup().get();
        AppStart.settle();
        assertEquals(1, home.getPager().getCurrentItem());

        tap(home, R.id.take_photo);
        ShadowActivity.IntentForResult beautyRequest = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BeautyActivity.class.getName(), beautyRequest.intent.getComponent().getClassName());
        final Activity beauty = Robolectric.buildActivity(BeautyActivity.class, beautyRequest.intent).setup().get();
        TestHelp.waitUntil("picture loaded", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return field(beauty, "bitmap") != null;
            }
        });
        tap(beauty, R.id.save);
        TestHelp.waitUntil("request answered", new Callable<Boolean>() {
            public Boolean call() {
                return beauty.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(beauty).getResultCode());
        byte[] jpeg = written.toByteArray();
        assertEquals(300, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        shadowOf(home).receiveResult(beautyRequest.intent, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertEquals(0, TestMedia.count("images"));
    }

    /** A secure launch closes when the screen turns off; the last photo is not offered to a caller. */
    @Test
    public void secureCaptureFinishesOnScreenOff() throws Exception {
        Intent request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE_SECURE)
                .setClassName(RuntimeEnvironment.getApplication(), EntranceActivity.class.getName());
        EntranceActivity home = Robolectric.buildActivity(EntranceActivity.class, request).setup().get();
        AppStart.settle();
        tap(home, R.id.gallery_layout);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppStart.settle();
        assertTrue(home.isFinishing());
    }

    // ---- the last photo

    @Test
    public void lastPhotoOpensThePreview() throws Exception {
        EntranceActivity home = openCameraPage();
        takePhoto(home);
        tap(home, R.id.gallery_layout);
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertNotNull(AppStart.follow(preview));
    }

    // ---- the "more" menu

    @Test
    public void moreMenuSoundToggleReachesTheShutter() throws Exception {
        EntranceActivity home = openCameraPage();
        boolean before = UserSettings.isPlayShutterSound();
        assertTrue(shadowOf(home).clickMenuItem(0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView().findViewById(R.id.sound_rl));
        assertEquals(!before, UserSettings.isPlayShutterSound());
        assertFalse(popup.isShowing());

        takePhoto(home);
        assertEquals(!before, device(home).isShutterSoundEnabled());
    }
}
