package com.melbera.camera.ui.collage;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.TestMedia;

import defaultpackage.MediaFileUtils;
import defaultpackage.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageVideoJobTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standin.StandInServer.start();
        TestMedia.install();
        Preferences.getInstance().putBoolean("HAS_CHECK_PRIVACY", true);
        Preferences.getInstance().putBoolean("ENTER_MAIN_PAGE_BEFORE", true);
        // Storage as on a device: room to spare and the write permission, so the failure is the composer's.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static int mp4s(File dir) {
        String[] names = dir.list();
        int n = 0;
        for (int i = 0; names != null && i < names.length; i++) {
            n += names[i].endsWith(".mp4") ? 1 : 0;
        }
        return n;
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

    /** Job 2: a collage of a photo and a video saves through the video composer; with no video written, it fails. */
    @Test
    public void videoCollageSave() throws Exception {
        TestMedia.addImage(TestMedia.dcim("Camera"), "a.jpg", Color.RED, System.currentTimeMillis() - 1000);
        video("v.mp4", 1000);
        final CollageActivity collage = (CollageActivity) CollageJobsTest.openCollage(1, 2);
        File saveDir = new File(MediaFileUtils.getSaveDirectory());
        int before = mp4s(saveDir);
        CollageJobsTest.click(collage, R.id.save);
        TestHelp.waitUntil("save failure toast", new Callable<Boolean>() {
            public Boolean call() {
                AppStart.settle();
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(app.getString(R.string.save_video_fail_unkonwn_reason), ShadowToast.getTextOfLatestToast());
        // The composer wrote no video: no preview opens and no mp4 is left in the save folder.
        assertNull(shadowOf(collage).getNextStartedActivity());
        assertEquals(before, mp4s(saveDir));
    }
}
