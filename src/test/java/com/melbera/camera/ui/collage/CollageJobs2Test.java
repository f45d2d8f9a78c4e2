package com.melbera.camera.ui.collage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;

import com.melbera.camera.R;
import com.melbera.camera.ui.collage.freestyle.FreeStyleActivity;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.image.PicturePreviewActivity;

import defaultpackage.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.melbera.camera.ui.collage.CollageJobsTest.awaitStarted;
import static com.melbera.camera.ui.collage.CollageJobsTest.click;
import static com.melbera.camera.ui.collage.CollageJobsTest.pickAndNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageJobs2Test {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standin.StandInServer.start();
        TestMedia.install();
        Preferences.getInstance().putBoolean("HAS_CHECK_PRIVACY", true);
        Preferences.getInstance().putBoolean("ENTER_MAIN_PAGE_BEFORE", true);
    }

    /** Job 4: free style from two photos: ratio, border, background, add images, save writes a JPEG. */
    @Test
    public void freeStyle() throws Exception {
        TestMedia.photo(app, "a.jpg", Color.RED, 400, 300);
        TestMedia.photo(app, "b.jpg", Color.BLUE, 300, 400);
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent("com.melbera.camera.action.SELECT_IMAGE_TO_FREESTYLE").setClass(app, GalleryActivity.class))
                .setup().get();
        FreeStyleActivity free = (FreeStyleActivity) pickAndNext(gallery, 2);

        click(free, R.id.ratio_layout);
        click(free, R.id.border_layout);
        click(free, R.id.menu_background_layout);
        // Add images opens the gallery's add-to-free-style pick.
        click(free, R.id.image_layout);
        Intent add = shadowOf(free).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), add.getComponent().getClassName());

        click(free, R.id.save);
        Intent preview = awaitStarted(free);
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        Cursor c = app.getContentResolver().query(preview.getData(), new String[]{"_data"}, null, null, null);
        assertTrue(c.moveToFirst());
        File saved = new File(c.getString(0));
        assertTrue(saved.getName().endsWith(".jpg"));
        assertTrue(saved.length() > 0);
    }
}
