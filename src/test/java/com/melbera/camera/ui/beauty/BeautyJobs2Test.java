package com.melbera.camera.ui.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.ui.beauty.eyedecoration.EyeDecorationBarItemView;
import com.melbera.camera.ui.beauty.eyedecoration.EyeDecorationView;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.TestMedia;
import com.melbera.camera.ui.face.FaceJobsTest;
import com.melbera.camera.ui.image.abssticker.MuscleBarItemView;
import com.melbera.camera.ui.image.abssticker.MuscleStickerView;
import com.melbera.camera.widget.CustomNumSeekBar;
import com.melbera.camera.subscribe.ui.SubscribeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import defaultpackage.DownloadChecker;
import defaultpackage.EyeDecorationStore;
import defaultpackage.PreloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Breast and buttocks, muscle stickers and eye decoration from the editor's beauty bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyJobs2Test {

    @org.junit.After
    public void tearDown() {
        defaultpackage.TestBilling.allowPurchases(false);
    }

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        TestMedia.install();
        FaceJobsTest.face("body.jpg", Color.rgb(180, 130, 100));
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

    /** The body tools are a subscriber's: home's premium entrance, bought, then a picked photo. */
    static ImageEditActivity bodyEditor() throws Exception {
        android.app.Activity home = (android.app.Activity) editorHelp("home", new Class<?>[0]);
        home.findViewById(R.id.tv_subscribe).performClick();
        AppStart.settle();
        android.content.Intent subscribe = shadowOf(home).getNextStartedActivity();
        defaultpackage.TestBilling.allowPurchases(true);
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(SubscribeActivity.class, subscribe).setup().get();
        page.findViewById(R.id.layout_vip_continue).performClick();
        AppStart.settle();
        home.findViewById(R.id.tv_subscribe).performClick();
        AppStart.settle();
        android.app.Activity gallery = AppStart.follow(shadowOf(home).getNextStartedActivity());
        return (ImageEditActivity) editorHelp("pickFirst", new Class<?>[]{android.app.Activity.class}, gallery);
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
    public void breastAndButtocksWarpsReturnToTheEditor() throws Exception {
        ImageEditActivity editor = bodyEditor();
        Bitmap original = shown(editor);
        click(editor, R.id.body);
        click(editor, R.id.boobjob_beauty_button);
        BreastView breast = shownOf(editor, BreastView.class);
        assertNotNull("the breast tool shows the picture", breast);
        // Drag the circles a little, then the slider to the strongest.
        swipe(breast, breast.getWidth() / 2f, breast.getHeight() / 2f, breast.getWidth() / 2f + 20, breast.getHeight() / 2f);
        CustomNumSeekBar slider = (CustomNumSeekBar) shownView(editor, R.id.seekbar);
        swipe(slider, 1, slider.getHeight() / 2f, slider.getWidth() - 1, slider.getHeight() / 2f);
        assertTrue("the slider moves", slider.getProgress() > 50);
        waitFor("the warp", () -> differs(original, breast.getCurBitmap()));
        // Two quick drags, to half and back to none: the half warp, made late, does not replace
        // the unwarped picture.
        for (float x : new float[] {slider.getWidth() / 2f, 1}) {
            long t = SystemClock.uptimeMillis();
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
        }
        Bitmap unwarped = breast.getCurBitmap().copy(Bitmap.Config.ARGB_8888, false);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            AppStart.settle();
        }
        assertFalse("no late warp", differs(unwarped, breast.getCurBitmap()));
        swipe(slider, 1, slider.getHeight() / 2f, slider.getWidth() - 1, slider.getHeight() / 2f);
        waitFor("the warp again", () -> differs(unwarped, breast.getCurBitmap()));
        click(editor, R.id.confirm);
        click(editor, R.id.confirm);
        waitFor("the warped picture returns to the editor", () -> differs(original, shown(editor)));

        // Buttocks, from the body tools still shown: the slider to the strongest shift, the result back in the editor.
        Bitmap warped = shown(editor);
        click(editor, R.id.buttocks_beauty_button);
        BreastView buttocks = shownOf(editor, BreastView.class);
        CustomNumSeekBar shift = (CustomNumSeekBar) shownView(editor, R.id.seekbar);
        swipe(shift, 1, shift.getHeight() / 2f, shift.getWidth() - 1, shift.getHeight() / 2f);
        waitFor("the shift", () -> differs(warped, buttocks.getCurBitmap()));
        click(editor, R.id.confirm);
        click(editor, R.id.confirm);
        waitFor("the shifted picture returns to the editor", () -> differs(warped, shown(editor)));
    }

    /** The store catalogue that home loads lists the muscle items; returns the list's cell. */
    static MuscleBarItemView muscleItem(ImageEditActivity editor, int button) throws Exception {
        waitFor("the store catalogue", () -> !DownloadChecker.getInstance().getStoreBeans(10021).isEmpty());
        click(editor, R.id.body);
        click(editor, button);
        RecyclerView list = (RecyclerView) shownView(editor, R.id.rv_muscle);
        waitFor("the items are listed", () -> list.getChildCount() > 0);
        MuscleBarItemView item = (MuscleBarItemView) list.getChildAt(0);
        assertEquals("not downloaded yet", View.VISIBLE, item.downloadIconView.getVisibility());
        return item;
    }

    @Test
    public void muscleStickerDownloadedMovedUndoneRedoneAndBlended() throws Exception {
        ImageEditActivity editor = bodyEditor();
        Bitmap original = shown(editor);
        MuscleBarItemView item = muscleItem(editor, R.id.male_abs_button);
        item.performClick();
        waitFor("the download from the store server", () -> item.downloadIconView.getVisibility() == View.GONE
                && DownloadChecker.isDownloaded(item.bean));
        item.performClick();
        MuscleStickerView muscle = shownOf(editor, MuscleStickerView.class);
        assertTrue("the sticker is placed", muscle.hasStickers());

        // Drag it; the first undo takes back the drag, the second the placing; redo places it.
        float cx = muscle.getWidth() / 2f;
        float cy = muscle.getHeight() / 2f;
        swipe(muscle, cx, cy, cx + 40, cy + 40);
        click(editor, R.id.color_hair_undo);
        assertTrue("the drag undone", muscle.hasStickers());
        click(editor, R.id.color_hair_undo);
        assertFalse("the placing undone", muscle.hasStickers());
        click(editor, R.id.muscle_redo);
        assertTrue("redone", muscle.hasStickers());

        click(editor, R.id.confirm);
        waitFor("the blend", () -> !muscle.isShown());
        click(editor, R.id.confirm);
        waitFor("the blended picture returns to the editor", () -> differs(original, shown(editor)));
    }

    @Test
    public void muscleStickerOfflineShowsTheToast() throws Exception {
        ImageEditActivity editor = bodyEditor();
        MuscleBarItemView item = muscleItem(editor, R.id.pecs_button);
        ConnectivityManager connectivity = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        item.performClick();
        assertEquals(editor.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("nothing downloads", View.VISIBLE, item.downloadIconView.getVisibility());
        assertFalse(DownloadChecker.isDownloaded(item.bean));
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

    @Test
    public void remoteEyeShadowDownloadedPlacedUndoneRedoneAndApplied() throws Exception {
        ImageEditActivity editor = editor();
        Bitmap original = shown(editor);
        // Home starts the preload when the gallery covers it and it stops; Robolectric leaves it started.
        PreloadManager.getInstance().startPreload();
        waitFor("the preload config", () -> PreloadManager.getInstance().getBean("1003") != null);
        click(editor, R.id.beauty);
        click(editor, R.id.eyes_shadow_button);
        RecyclerView list = (RecyclerView) shownView(editor, R.id.rv_eye_decoration);
        // "none", the five built-in shadows, then the remote one.
        waitFor("the remote item is listed", () -> list.getAdapter().getItemCount() == 7);
        list.scrollToPosition(6);
        waitFor("its cell", () -> list.findViewHolderForAdapterPosition(6) != null);
        EyeDecorationBarItemView item = (EyeDecorationBarItemView) list.findViewHolderForAdapterPosition(6).itemView;
        assertEquals("not downloaded yet", View.VISIBLE, item.downloadIconView.getVisibility());
        item.performClick();
        File right = new File(EyeDecorationStore.getLocalPath(item.storeBean), "right");
        waitFor("both halves from the stand-in server", () -> right.length() > 0
                && new File(right.getParentFile(), "left").length() > 0 && item.downloadIconView.getVisibility() == View.GONE);
        item.performClick();
        EyeDecorationView eyes = shownOf(editor, EyeDecorationView.class);
        waitFor("the decoration is placed", eyes::hasItems);
        click(editor, R.id.color_hair_undo);
        assertFalse("undone", eyes.hasItems());
        click(editor, R.id.muscle_redo);
        assertTrue("redone", eyes.hasItems());

        click(editor, R.id.confirm);
        waitFor("the decoration is drawn in", () -> !eyes.isShown());
        click(editor, R.id.confirm);
        waitFor("the decorated picture returns to the editor", () -> differs(original, shown(editor)));
    }
}
