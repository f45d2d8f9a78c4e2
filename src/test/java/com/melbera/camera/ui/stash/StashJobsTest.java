package com.melbera.camera.ui.stash;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.melbera.camera.ui.share.ShareActivity;
import com.melbera.camera.widget.LoadingView;
import org.robolectric.shadows.ShadowToast;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.gallery.common.GalleryCellItem;
import com.melbera.camera.service.ViewDetailActivity;
import com.melbera.camera.ui.collage.CollageJobsTest;
import com.melbera.camera.TestMedia;
import com.melbera.camera.ui.collage.JpegMp4Retriever;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.image.VideoEditActivity;

import defaultpackage.BitmapFrame;
import defaultpackage.EventBusHelper;
import defaultpackage.GifEncoder;
import defaultpackage.AnimationEncoder;
import defaultpackage.Preferences;
import defaultpackage.VideoStashEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StashJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standin.StandInServer.start();
        TestMedia.install();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Preferences.getInstance().putBoolean("HAS_CHECK_PRIVACY", true);
        Preferences.getInstance().putBoolean("ENTER_MAIN_PAGE_BEFORE", true);
    }

    /** A clip file as the camera's motion capture leaves it; its metadata is what the player reads. */
    static File clip(String name, long durationMs) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        describe(file.getAbsolutePath(), durationMs);
        return file;
    }

    /** What the device's decoder would read from the clip: its metadata and a frame every 100 ms. */
    static void describe(String path, long durationMs) {
        DataSource source = DataSource.toDataSource(path);
        for (long t = 0; t < durationMs; t += 100) {
            Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
            frame.eraseColor(t < durationMs / 2 ? Color.RED : Color.BLUE);
            ShadowMediaMetadataRetriever.addFrame(source, t * 1000, frame);
        }
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    }

    /** From the launcher, the camera's finished motion clip (its VideoStashEvent) opens the stash screen. */
    static VideoStashActivity openStash(File clip) throws Exception {
        Activity camera = AppStart.launch();
        EventBusHelper.getInstance().post(new VideoStashEvent(clip.getAbsolutePath()));
        AppStart.settle();
        Intent stash = shadowOf(camera).getNextStartedActivity();
        assertNotNull(stash);
        assertEquals(VideoStashActivity.class.getName(), stash.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), stash.getStringExtra("com.melbera.camera.extra.FILE_PATH"));
        return (VideoStashActivity) AppStart.follow(stash);
    }

    /** Waits (up to 10 s) for the condition, letting the main looper's clock run on (the screen posts with delays). */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppStart.settle();
    }

    static int videoRows(Application app) {
        Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The stash screen opens on the clip. */
    @Test
    public void motionClipOpensStash() throws Exception {
        VideoStashActivity stash = openStash(clip("motion.mp4", 3000));
        AppStart.save(stash, new File("target/stash.png"));
        assertTrue(stash.findViewById(R.id.play_surfaceView).isShown());
    }

    /**
     * On a fresh start the filter bar lists the bundled filters; a swipe on the picture moves
     * to the next one. On a phone's screen each button shows its word, and the open bar rests above
     * the round buttons.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bundledFiltersListedAndSwipeSwitches() throws Exception {
        VideoStashActivity stash = openStash(clip("motion.mp4", 3000));
        int[] buttons = {R.id.exit, R.id.riv_stash_2_gif, R.id.riv_stash_graffiti, R.id.riv_stash_add_text,
                R.id.riv_stash_add_sticker, R.id.riv_stash_filter, R.id.riv_stash_save, R.id.riv_stash_share};
        for (int id : buttons) {
            com.melbera.camera.ui.main.CameraJobsTest.assertLabelled(stash.findViewById(id));
        }
        click(stash, R.id.riv_stash_filter);
        com.melbera.camera.ui.image.FilterBarView bar = (com.melbera.camera.ui.image.FilterBarView) stash.findViewById(R.id.filter_bar);
        boolean installed = false;
        for (com.melbera.camera.db.FilterBean filter : bar.getFilterAdapter().getData()) {
            installed |= "com.melbera.filter.mono".equals(filter.getPackageName()) && new File(filter.getApkUri()).exists();
        }
        assertTrue("the bundled filter is listed and installed", installed);
        // The bar is as tall as its content: the names under the filters are not cut off.
        android.view.ViewGroup filters = (android.view.ViewGroup) bar.findViewById(R.id.filter_listview);
        int[] barAt = new int[2];
        int[] nameAt = new int[2];
        bar.getLocationInWindow(barAt);
        View name = ((android.view.ViewGroup) filters.getChildAt(1)).getChildAt(1);
        name.getLocationInWindow(nameAt);
        assertTrue("the filter name lies inside the bar", name.getHeight() > 0 && nameAt[1] + name.getHeight() <= barAt[1] + bar.getHeight());
        for (int id : new int[]{R.id.riv_stash_filter, R.id.riv_stash_save, R.id.riv_stash_share}) {
            int[] buttonAt = new int[2];
            stash.findViewById(id).getLocationInWindow(buttonAt);
            assertTrue("the bar rests above the round buttons", barAt[1] + bar.getHeight() <= buttonAt[1]);
        }
        // A swipe to the left on the picture.
        View picture = stash.findViewById(R.id.play_surfaceView);
        float w = picture.getWidth(), y = picture.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        stash.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        stash.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
        stash.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        AppStart.settle();
        assertEquals("Mono", bar.getCurrentFilterName2());
        AppStart.save(stash, new File("target/stash-filters.png"));
    }

    /** Save exports an MP4 into the album, says so and updates the last thumbnail. */
    @Test
    public void saveExportsMp4() throws Exception {
        final VideoStashActivity stash = openStash(clip("motion.mp4", 3000));
        final int before = videoRows(app);
        click(stash, R.id.riv_stash_save);
        await("saved toast", new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.stash_save).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(before + 1, videoRows(app));
    }

    /** Share exports, then the share screen opens on the file. */
    @Test
    public void shareOpensShareScreen() throws Exception {
        final VideoStashActivity stash = openStash(clip("motion.mp4", 3000));
        click(stash, R.id.riv_stash_share);
        final Intent[] next = new Intent[1];
        await("share screen", new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(stash).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(ShareActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** Save as GIF exports the MP4, then GifConverter writes a GIF into the album. */
    @Test
    public void saveAsGif() throws Exception {
        final VideoStashActivity stash = openStash(clip("motion.mp4", 1000));
        // No settling here: the exported MP4 must be known to the decoder before its conversion starts.
        stash.findViewById(R.id.riv_stash_2_gif).performClick();
        final boolean[] described = new boolean[1];
        await("gif saved", new Callable<Boolean>() {
            public Boolean call() {
                // The exported MP4 is new: the decoder gets to know it as soon as it is in the album.
                Cursor v = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_data"}, null, null, null);
                if (!described[0] && v.moveToFirst()) {
                    describe(v.getString(0), 1000);
                    described[0] = true;
                }
                v.close();
                Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"_data"}, "_data like ?", new String[]{"%.gif"}, null);
                boolean found = c.moveToFirst() && new File(c.getString(0)).length() > 0;
                c.close();
                return found;
            }
        });
    }

    /** The gallery's pick-to-edit on a 45 s video opens the video editor; confirm saves its first 30 s and goes on to the preview. */
    @Test
    @Config(shadows = JpegMp4Retriever.class)
    public void videoEditorFromGallery() throws Exception {
        // A 45 s MP4 of frames, written with mp4parser by the app's frame encoder.
        File clip = new File(TestMedia.dcim("Camera"), "trip.mp4");
        final Bitmap frame = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        final java.util.concurrent.CountDownLatch written = new java.util.concurrent.CountDownLatch(1);
        AnimationEncoder.encodeFrames(clip, new BitmapFrame(time -> frame), 32, 48, 0, 45000, new GifEncoder.ExportListener() {
            public void onExportSuccess(File file) {
                written.countDown();
            }

            public void onExportFailed() {
            }
        });
        assertTrue(written.await(30, TimeUnit.SECONDS));
        TestMedia.addVideo(clip.getParentFile(), clip.getName(), 45000, System.currentTimeMillis());
        Intent link = new Intent("com.android.view.activity").setClass(app, ViewDetailActivity.class)
                .putExtra("key_activity_class", GalleryActivity.class.getCanonicalName())
                .putExtra("key_int_param", 3);
        Activity detail = Robolectric.buildActivity(ViewDetailActivity.class, link).setup().get();
        Intent toGallery = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.melbera.camera.action.PICK_TO_EDIT", toGallery.getAction());
        final Activity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery).setup().get();
        final List<GalleryCellItem> cells = new ArrayList<>();
        await("gallery cells", new Callable<Boolean>() {
            public Boolean call() {
                cells.clear();
                return CollageJobsTest.find(gallery.getWindow().getDecorView(), GalleryCellItem.class, cells).size() > 0;
            }
        });
        cells.get(0).performClick();
        AppStart.settle();
        // A clip over 30 s: the first time, a tip says it will be cut; its button goes on.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        String sure = app.getString(R.string.check_gif_to_video_sure);
        for (TextView button : CollageJobsTest.find(tip.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (sure.contentEquals(button.getText())) {
                button.performClick();
            }
        }
        final Intent[] next = new Intent[1];
        await("video editor", new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(gallery).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(VideoEditActivity.class.getName(), next[0].getComponent().getClassName());
        final VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, next[0]).setup().get();
        await("editor loaded", () -> CollageJobsTest.find(editor.getWindow().getDecorView(), LoadingView.class, new ArrayList<LoadingView>()).isEmpty());
        AppStart.save(editor, new File("target/video-editor.png"));
        click(editor, R.id.confirm);
        await("preview", new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(editor).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(PicturePreviewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Cursor c = app.getContentResolver().query(shadowOf(editor).getResultIntent().getData(), new String[]{"_data"}, null, null, null);
        assertTrue(c.moveToFirst());
        Track saved = MovieCreator.build(c.getString(0)).getTracks().get(0);
        c.close();
        assertEquals(30000, saved.getDuration() * 1000 / saved.getTrackMetaData().getTimescale());
    }
}
