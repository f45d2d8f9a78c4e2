package com.melbera.camera.ui.beauty;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.ui.beauty.eyedecoration.EyeDecorationView;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.image.TestMedia;
import com.melbera.camera.widget.CustomNumSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Breast and buttocks, muscle stickers and eye decoration from the editor's beauty bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyJobs2Test {

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        TestMedia.install();
        TestMedia.addPhoto("body", Color.rgb(180, 130, 100));
    }

    /** The editor's helpers (package-private there) reached through the test class. */
    static Object editorHelp(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = Class.forName("com.melbera.camera.ui.image.EditorJobsTest").getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }

    static ImageEditActivity editor() throws Exception {
        return (ImageEditActivity) editorHelp("editorFromHome", new Class<?>[0]);
    }

    static View shownView(ImageEditActivity editor, int id) throws Exception {
        return (View) editorHelp("shownView", new Class<?>[]{android.app.Activity.class, int.class}, editor, id);
    }

    static void click(ImageEditActivity editor, int id) throws Exception {
        View view = shownView(editor, id);
        assertNotNull(editor.getResources().getResourceEntryName(id), view);
        view.performClick();
        AppStart.settle();
    }

    static Bitmap shown(ImageEditActivity editor) throws Exception {
        return (Bitmap) editorHelp("shown", new Class<?>[]{ImageEditActivity.class}, editor);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T shownOf(ImageEditActivity editor, Class<T> cls) throws Exception {
        List<View> all = new ArrayList<>();
        editorHelp("find", new Class<?>[]{View.class, Class.class, List.class}, editor.getWindow().getDecorView(), cls, all);
        return all.isEmpty() ? null : (T) all.get(0);
    }

    static void waitFor(String what, java.util.concurrent.Callable<Boolean> c) throws Exception {
        TestHelp.waitUntil(what, () -> {
            AppStart.settle();
            return c.call();
        });
    }

    static void swipe(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0));
        AppStart.settle();
    }

    static boolean differs(Bitmap a, Bitmap b) {
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            return true;
        }
        for (int y = 0; y < a.getHeight(); y += 4) {
            for (int x = 0; x < a.getWidth(); x += 4) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void breastWarpReturnsToTheEditor() throws Exception {
        ImageEditActivity editor = editor();
        Bitmap original = shown(editor);
        click(editor, R.id.beauty);
        click(editor, R.id.boobjob_beauty_button);
        BreastView breast = shownOf(editor, BreastView.class);
        assertNotNull("the breast tool shows the picture", breast);
        // Drag the circles a little, then the slider to the strongest.
        swipe(breast, breast.getWidth() / 2f, breast.getHeight() / 2f, breast.getWidth() / 2f + 20, breast.getHeight() / 2f);
        CustomNumSeekBar slider = (CustomNumSeekBar) shownView(editor, R.id.seekbar);
        swipe(slider, 1, slider.getHeight() / 2f, slider.getWidth() - 1, slider.getHeight() / 2f);
        assertTrue("the slider moves", slider.getProgress() > 50);
        waitFor("the warp", () -> differs(original, breast.getCurBitmap()));
        click(editor, R.id.confirm);
        click(editor, R.id.confirm);
        waitFor("the warped picture returns to the editor", () -> differs(original, shown(editor)));
    }

    @Test
    public void eyeShadowPlacedUndoneAndRedone() throws Exception {
        ImageEditActivity editor = editor();
        click(editor, R.id.beauty);
        click(editor, R.id.eyes_shadow_button);
        RecyclerView list = (RecyclerView) shownView(editor, R.id.rv_eye_decoration);
        waitFor("the items are listed", () -> list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        EyeDecorationView eyes = shownOf(editor, EyeDecorationView.class);
        waitFor("the decoration is placed", eyes::hasItems);
        click(editor, R.id.color_hair_undo);
        assertFalse("undone", eyes.hasItems());
        click(editor, R.id.muscle_redo);
        assertTrue("redone", eyes.hasItems());
    }
}
