package com.melbera.camera.ui.beauty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.TestMedia;
import com.melbera.camera.ui.face.FaceJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import defaultpackage.MediaFileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The beauty part's jobs on pictures the test made. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyJobsTest {

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        TestMedia.install();
    }

    static void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, view.getHeight() / 2f, 0));
    }

    static int savedCount() {
        File[] files = new File(MediaFileUtils.getSaveDirectory()).listFiles();
        return files == null ? 0 : files.length;
    }

    @Test
    public void oneTapBeautyWithDegreeShowsOriginalWhileHeldAndSaves() throws Exception {
        Uri photo = FaceJobsTest.face("face.jpg", Color.rgb(150, 110, 90));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyActivity.class)
                .setData(photo).putExtra("degree", 90);
        // On a device the window gets focus once shown; the first preview waits for it.
        BeautyActivity beauty = Robolectric.buildActivity(BeautyActivity.class, intent).setup()
                .windowFocusChanged(true).get();
        View preview = beauty.findViewById(R.id.gpuimageview);
        View original = beauty.findViewById(R.id.imageview);
        TestHelp.waitUntil("the picture shows", () -> {
            AppStart.settle();
            return preview.isShown();
        });

        assertTrue("the upright photo is turned by the degree",
                beauty.getBitmap().getWidth() > beauty.getBitmap().getHeight());

        // The strongest of the three levels: refused while the first preview still runs, then
        // taken, and the picture is made again at that level.
        CustomSeekButton degree = (CustomSeekButton) beauty.findViewById(R.id.seekbt);
        TestHelp.waitUntil("the level is taken", () -> {
            touch(degree, MotionEvent.ACTION_UP, degree.getWidth() - 1);
            AppStart.settle();
            return degree.getCurSelectIndex() == 2;
        });
        // The picture shown is the smoothed one, not the loaded original.
        android.graphics.Bitmap shown = ((com.ox.gpuimage.AdjustGPUImageView) preview).getGPUImage().getImage();
        assertFalse("the smoothed picture is shown", shown.sameAs(beauty.getBitmap()));

        // Holding the picture shows the original; letting go hides it.
        touch(preview, MotionEvent.ACTION_DOWN, 10);
        assertTrue(original.isShown());
        touch(preview, MotionEvent.ACTION_UP, 10);
        assertEquals(View.GONE, original.getVisibility());

        com.melbera.camera.ui.image.EditorJobsTest.assertTappable(beauty.findViewById(R.id.cancel));
        com.melbera.camera.ui.image.EditorJobsTest.assertTappable(beauty.findViewById(R.id.save));
        int before = savedCount();
        beauty.findViewById(R.id.save).performClick();
        TestHelp.waitUntil("the save", () -> {
            AppStart.settle();
            return shadowOf(beauty).peekNextStartedActivity() != null;
        });
        assertEquals("a JPEG in the save folder", before + 1, savedCount());
        Intent next = shadowOf(beauty).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(beauty.isFinishing());
    }
}
