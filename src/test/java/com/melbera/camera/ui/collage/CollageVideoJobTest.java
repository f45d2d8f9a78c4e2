package com.melbera.camera.ui.collage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.stash.container.ContainerView;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.melbera.camera.TestMedia;

import defaultpackage.MediaFileUtils;
import defaultpackage.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = JpegMp4Retriever.class)
public class CollageVideoJobTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standin.StandInServer.start();
        TestMedia.install();
        Preferences.getInstance().putBoolean("HAS_CHECK_PRIVACY", true);
        Preferences.getInstance().putBoolean("ENTER_MAIN_PAGE_BEFORE", true);
        // Storage as on a device: room to spare and the write permission.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** An MP4 header in the camera folder, its row in the media store, and what the decoder would read from it. */
    private File video(String name, long durationMs) throws Exception {
        TestMedia.addVideo(TestMedia.dcim("Camera"), name, durationMs, System.currentTimeMillis());
        File file = new File(TestMedia.dcim("Camera"), name);
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        for (long t = 0; t < durationMs; t += 100) {
            Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GREEN);
            ShadowMediaMetadataRetriever.addFrame(source, t * 1000, frame);
        }
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        return file;
    }

    /** Saves the collage; the preview opens on a new album MP4, whose first frame is returned. */
    private Bitmap saveToPreview(CollageActivity collage, String png) throws Exception {
        List<String> before = Arrays.asList(new File(MediaFileUtils.getSaveDirectory()).list());
        AppStart.save(collage, new File("target/" + png + ".png"));
        Intent preview = saveAsVideo(collage);
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        AppStart.save(AppStart.follow(preview), new File("target/" + png + "-preview.png"));
        Cursor c = app.getContentResolver().query(preview.getData(), new String[]{"_data"}, null, null, null);
        assertTrue(c.moveToFirst());
        String saved = c.getString(0);
        c.close();
        assertTrue(saved.endsWith(".mp4") && !before.contains(new File(saved).getName()));
        assertEquals(1, MovieCreator.build(saved).getTracks().size());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(saved);
        return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
    }

    /** Save on the screen, yes to the save-as-video question; returns the preview intent that follows. */
    static Intent saveAsVideo(Activity screen) throws Exception {
        CollageJobsTest.click(screen, R.id.save);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            // The first animated save asks to save as a video: yes.
            for (TextView button : CollageJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
                if (screen.getString(R.string.check_gif_to_video_sure).contentEquals(button.getText())) {
                    button.performClick();
                }
            }
        }
        // The success runs 200 ms after the album insert: the main looper's clock moves on.
        final Intent[] next = new Intent[1];
        TestHelp.waitUntil("preview", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            next[0] = shadowOf(screen).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** The colours near the top of the left and right halves. */
    private static int[] halves(Bitmap frame) {
        return new int[]{frame.getPixel(frame.getWidth() / 4, frame.getHeight() / 8),
                frame.getPixel(frame.getWidth() * 3 / 4, frame.getHeight() / 8)};
    }

    /** A collage of a photo and a video saves through the video composer to an album MP4 with both. */
    @Test
    public void videoCollageSave() throws Exception {
        TestMedia.addImage(TestMedia.dcim("Camera"), "a.jpg", Color.RED, System.currentTimeMillis() - 1000);
        video("v.mp4", 1000);
        CollageActivity collage = (CollageActivity) CollageJobsTest.openCollage(1, 2);
        int[] colors = halves(saveToPreview(collage, "collage-video"));
        // The newest first: the clip's green frames on the left, the red photo on the right.
        assertTrue(Integer.toHexString(colors[0]), Color.green(colors[0]) > 150 && Color.red(colors[0]) < 100);
        assertTrue(Integer.toHexString(colors[1]), CollageJobsTest.reddish(colors[1]));
    }

    /** Editing a photo and a clip: the clip's cell shows its frame, the sticker panel sits below the picture, a sticker lands in the picture's middle. */
    @Test
    public void videoCollageEdit() throws Exception {
        TestMedia.addImage(TestMedia.dcim("Camera"), "a.jpg", Color.RED, System.currentTimeMillis() - 1000);
        video("v.mp4", 1000);
        File sticker = gif("s.gif", java.awt.Color.YELLOW, false);
        CollageActivity collage = (CollageActivity) CollageJobsTest.openCollage(1, 2);
        CollageRelativeLayout layout = (CollageRelativeLayout) collage.findViewById(R.id.collage_layout);
        AppStart.save(collage, new File("target/collage-edit.png"));
        int clip = CollageJobsTest.cellColor(layout, 0);
        assertTrue(Integer.toHexString(clip), Color.green(clip) > 150 && Color.red(clip) < 100);
        RectF picture = layout.getContentRectOfScreen();

        CollageJobsTest.click(collage, R.id.ll_collage_sticker);
        // As in stickerVideoCollageSave, the sticker is placed by the call a GIF page's click makes.
        ContainerView container = (ContainerView) collage.findViewById(R.id.collage_container_view);
        container.addAnimatedSticker(sticker.getPath());
        AppStart.settle();
        AppStart.save(collage, new File("target/collage-edit-sticker.png"));
        int[] at = new int[2];
        layout.getLocationOnScreen(at);
        View panel = (View) collage.findViewById(R.id.sticker_view).getParent();
        int[] panelAt = new int[2];
        panel.getLocationOnScreen(panelAt);
        assertTrue("the picture shows above the panel", layout.getHeight() > 0 && panelAt[1] >= at[1] + layout.getHeight());

        // Back on the layout tab the picture has its first size again, with the sticker in its middle.
        CollageJobsTest.click(collage, R.id.template_btn);
        AppStart.save(collage, new File("target/collage-edit-closed.png"));
        assertEquals(picture, layout.getContentRectOfScreen());
        RectF placed = container.getBeans().getLast().getBounds();
        assertEquals(picture.centerX(), placed.centerX(), 1);
        assertEquals(picture.centerY(), placed.centerY(), 1);
    }

    /** A one-frame GIF of the colour in the camera folder (and the media store when listed). */
    private File gif(String name, java.awt.Color color, boolean listed) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File gif = new File(dir, name);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = image.getGraphics();
        paint.setColor(color);
        paint.fillRect(0, 0, 40, 30);
        javax.imageio.ImageIO.write(image, "gif", gif);
        if (listed) {
            TestMedia.addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gif, "image/gif", 40, 30, 0, System.currentTimeMillis());
        }
        return gif;
    }

    /** A collage of a video and a GIF saves through the GIF frames and the composer to an album MP4 with both. */
    @Test
    public void gifCollageSave() throws Exception {
        video("v.mp4", 1000);
        gif("g.gif", java.awt.Color.BLUE, true);
        CollageActivity collage = (CollageActivity) CollageJobsTest.openCollage(1, 2);
        int[] colors = halves(saveToPreview(collage, "collage-gif"));
        assertTrue(Integer.toHexString(colors[0]), CollageJobsTest.bluish(colors[0]));
        assertTrue(Integer.toHexString(colors[1]), Color.green(colors[1]) > 150 && Color.red(colors[1]) < 100);
    }

    /** A collage of a photo and a GIF saves, once confirmed as a video, through the filter pass to an album MP4 with both. */
    @Test
    public void gifPhotoCollageSave() throws Exception {
        TestMedia.addImage(TestMedia.dcim("Camera"), "a.jpg", Color.RED, System.currentTimeMillis() - 1000);
        gif("g.gif", java.awt.Color.BLUE, true);
        CollageActivity collage = (CollageActivity) CollageJobsTest.openCollage(1, 2);
        int[] colors = halves(saveToPreview(collage, "collage-gif-photo"));
        assertTrue(Integer.toHexString(colors[0]), CollageJobsTest.bluish(colors[0]));
        assertTrue(Integer.toHexString(colors[1]), CollageJobsTest.reddish(colors[1]));
    }

    /** A collage of a photo and a clip with an animated sticker saves through the composer and the filter pass; the frames hold the sticker. */
    @Test
    public void stickerVideoCollageSave() throws Exception {
        TestMedia.addImage(TestMedia.dcim("Camera"), "a.jpg", Color.RED, System.currentTimeMillis() - 1000);
        video("v.mp4", 1000);
        File sticker = gif("s.gif", java.awt.Color.YELLOW, false);
        CollageActivity collage = (CollageActivity) CollageJobsTest.openCollage(1, 2);
        CollageJobsTest.click(collage, R.id.ll_collage_sticker);
        // The sticker panel builds no GIF page, so the sticker is placed by the call its click makes.
        ((ContainerView) collage.findViewById(R.id.collage_container_view)).addAnimatedSticker(sticker.getPath());
        AppStart.settle();
        // Closing the panel (the layout tab) shows the collage with the sticker.
        CollageJobsTest.click(collage, R.id.template_btn);
        Bitmap frame = saveToPreview(collage, "collage-sticker-video");
        int[] colors = halves(frame);
        assertTrue(Integer.toHexString(colors[0]), Color.green(colors[0]) > 150 && Color.red(colors[0]) < 100);
        assertTrue(Integer.toHexString(colors[1]), CollageJobsTest.reddish(colors[1]));
        int yellow = 0;
        for (int y = 0; y < frame.getHeight(); y += 4) {
            for (int x = 0; x < frame.getWidth(); x += 4) {
                int c = frame.getPixel(x, y);
                yellow += Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 100 ? 1 : 0;
            }
        }
        assertTrue("the yellow sticker is in the frame", yellow > 100);
    }
}
