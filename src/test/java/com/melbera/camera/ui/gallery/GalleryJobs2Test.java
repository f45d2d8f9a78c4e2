package com.melbera.camera.ui.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestMedia;
import com.melbera.camera.ui.image.PicturePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJobs2Test {

    @Before
    public void media() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TestMedia.install();
        // Glide reads a clip's thumbnail through an open file descriptor; the fake decoder knows
        // clips by path, so a descriptor is named by the file it is open on.
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            public String toString(FileDescriptor fd, long offset) {
                try {
                    Field f = FileDescriptor.class.getDeclaredField("fd");
                    f.setAccessible(true);
                    return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + f.getInt(fd))).toString();
                } catch (Exception e) {
                    return fd + "" + offset;
                }
            }
        });
    }

    @After
    public void idle() {
        AppStart.settle();
        DataSource.reset();
    }

    /** What the device's decoder reads from the clip: its metadata and a frame every 100 ms. */
    private static void describe(File clip, long durationMs) {
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        for (long t = 0; t < durationMs; t += 100) {
            Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(t < durationMs / 2 ? Color.RED : Color.BLUE);
            ShadowMediaMetadataRetriever.addFrame(source, t * 1000, frame);
        }
        // Time -1 asks the decoder for any representative frame (Glide's thumbnail).
        ShadowMediaMetadataRetriever.addFrame(source, -1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    }

    /** The camera's last-photo preview on a video turns it into a GIF saved as a new album file. */
    @Test
    public void videoToGif() throws Exception {
        File camera = TestMedia.dcim("Camera");
        TestMedia.addVideo(camera, "clip.mp4", 1000, System.currentTimeMillis());
        describe(new File(camera, "clip.mp4"), 1000);

        // CameraFragment.openLastPhoto starts the preview by its component alone.
        Intent lastPhoto = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class));
        Activity preview = Robolectric.buildActivity(PicturePreviewActivity.class, lastPhoto).setup().get();
        AppStart.settle();
        assertEquals(android.view.View.VISIBLE, preview.findViewById(R.id.gif_bt).getVisibility());
        preview.findViewById(R.id.gif_bt).performClick();
        for (int i = 0; i < 500; i++) {
            Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {"_data"}, "_data like ?", new String[] {"%.gif"}, null);
            String gif = c.moveToFirst() ? c.getString(0) : null;
            c.close();
            if (gif != null && new File(gif).length() > 6) {
                // A new album row whose file holds a GIF.
                assertEquals("GIF89a", new String(Files.readAllBytes(Paths.get(gif)), 0, 6, "US-ASCII"));
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        fail("no GIF in the album");
    }
}
