package com.melbera.camera.ui.stash;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.ui.collage.CollageJobsTest;
import com.melbera.camera.TestMedia;
import com.melbera.camera.ui.stash.container.ContainerView;
import com.melbera.camera.ui.stash.edit.StickerView;
import com.melbera.camera.ui.stash.edit.TextEditView;
import com.melbera.camera.ui.stash.view.GraffitiLayout;
import com.ox.graffiti.ColorRadioButton;
import com.melbera.camera.store.activity.StoreActivity;

import defaultpackage.CanvasItem;
import com.melbera.camera.ui.image.emoji.EmojiItem;
import defaultpackage.Preferences;
import defaultpackage.ResultData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StashJobs2Test {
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

    static <T extends View> T first(View root, Class<T> type) {
        List<T> found = CollageJobsTest.find(root, type, new ArrayList<T>());
        assertFalse("no " + type.getSimpleName(), found.isEmpty());
        return found.get(0);
    }

    static <T extends View> T any(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = any(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** An emoji from the stickers panel goes onto the clip; its close handle takes it off; the store button opens the store. */
    @Test
    public void stickerAddDeleteAndStore() throws Exception {
        VideoStashActivity stash = StashJobsTest.openStash(StashJobsTest.clip("motion.mp4", 3000));
        StashJobsTest.click(stash, R.id.riv_stash_add_sticker);
        View decor = stash.getWindow().getDecorView();
        StickerView panel = any(decor, StickerView.class);
        // The first use shows the stickers guide; taking it away opens the panel.
        android.app.Dialog guide = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof defaultpackage.GuideMaskDialog && guide.isShowing());
        guide.dismiss();
        StashJobsTest.await("sticker panel", () -> panel.isShown());
        ContainerView container = (ContainerView) stash.findViewById(R.id.container_view);
        int before = container.getBeans().size();
        EmojiItem emoji = first(panel, EmojiItem.class);
        AdapterView<?> grid = (AdapterView<?>) emoji.getParent();
        grid.performItemClick(emoji, grid.indexOfChild(emoji), 0);
        AppStart.settle();
        assertEquals(before + 1, container.getBeans().size());

        // The selected sticker's top-left handle removes it on release.
        CanvasItem item = container.getBeans().getLast();
        RectF b = item.getBounds();
        Matrix toScreen = new Matrix();
        item.getMatrix().invert(toScreen);
        float[] p = {b.left, b.top};
        toScreen.mapPoints(p);
        touch(container, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(container, MotionEvent.ACTION_UP, p[0], p[1]);
        AppStart.settle();
        assertEquals(before, container.getBeans().size());

        panel.findViewById(R.id.btn_sticker_more).performClick();
        Intent store = shadowOf(stash).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
    }

    /** Typed text with a colour and a style goes onto the clip as a text item. */
    @Test
    public void textOverlay() throws Exception {
        VideoStashActivity stash = StashJobsTest.openStash(StashJobsTest.clip("motion.mp4", 3000));
        StashJobsTest.click(stash, R.id.riv_stash_add_text);
        TextEditView editor = first(stash.getWindow().getDecorView(), TextEditView.class);
        assertEquals(View.VISIBLE, editor.getVisibility());
        ((EditText) editor.findViewById(R.id.et_text)).setText("Hello");
        RadioGroup colors = (RadioGroup) editor.findViewById(R.id.stash_text_colors_gp);
        ColorRadioButton colour = (ColorRadioButton) colors.getChildAt(colors.getChildCount() - 1);
        colour.performClick();
        editor.findViewById(R.id.text_style).performClick();
        ContainerView container = (ContainerView) stash.findViewById(R.id.container_view);
        int before = container.getBeans().size();
        editor.findViewById(R.id.riv_text_finish).performClick();
        AppStart.settle();
        assertEquals(View.GONE, editor.getVisibility());
        assertEquals(before + 1, container.getBeans().size());
        ResultData text = (ResultData) container.getBeans().getLast();
        assertEquals("Hello", text.getText());
        assertEquals(colour.getColor(), text.getTextColor());
        assertEquals(1, text.getStyleIndex());
    }

    /** Two colours picked in quick succession leave only the second one enlarged. */
    @Test
    public void quickColourPicksLeaveOnlyTheLastEnlarged() throws Exception {
        VideoStashActivity stash = StashJobsTest.openStash(StashJobsTest.clip("motion.mp4", 3000));
        StashJobsTest.click(stash, R.id.riv_stash_add_text);
        TextEditView editor = first(stash.getWindow().getDecorView(), TextEditView.class);
        RadioGroup colors = (RadioGroup) editor.findViewById(R.id.stash_text_colors_gp);
        View red = colors.getChildAt(2);
        View blue = colors.getChildAt(5);
        red.performClick();
        blue.performClick();
        AppStart.settle();
        assertEquals(1f, red.getScaleX(), 0.01f);
        assertEquals(1.2f, blue.getScaleX(), 0.01f);
    }

    /** A stroke is drawn and undone; a VIP brush sends an unpaid user to the subscription gate and the doodle stays open. */
    @Test
    public void doodleUndoAndVipGate() throws Exception {
        VideoStashActivity stash = StashJobsTest.openStash(StashJobsTest.clip("motion.mp4", 3000));
        StashJobsTest.click(stash, R.id.riv_stash_graffiti);
        GraffitiLayout layout = first(stash.getWindow().getDecorView(), GraffitiLayout.class);
        com.ox.graffiti.GraffitoView canvas = (com.ox.graffiti.GraffitoView) stash.findViewById(R.id.graffitoview);
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
        touch(canvas, MotionEvent.ACTION_MOVE, cx + 40, cy + 40);
        touch(canvas, MotionEvent.ACTION_MOVE, cx + 80, cy + 60);
        touch(canvas, MotionEvent.ACTION_UP, cx + 80, cy + 60);
        AppStart.settle();
        assertEquals(1, canvas.getStepCount());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.undo).getVisibility());
        layout.findViewById(R.id.undo).performClick();
        assertEquals(0, canvas.getStepCount());

        layout.findViewById(R.id.vip_brush_1).performClick();
        touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
        touch(canvas, MotionEvent.ACTION_MOVE, cx + 40, cy + 40);
        touch(canvas, MotionEvent.ACTION_UP, cx + 40, cy + 40);
        assertTrue(canvas.usesVipBrush());
        layout.findViewById(R.id.confirm).performClick();
        AppStart.settle();
        Intent gate = shadowOf(stash).getNextStartedActivity();
        assertNotNull(gate);
        assertEquals(com.melbera.camera.subscribe.ui.SubscribeActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertTrue(canvas.usesVipBrush());
    }
}
