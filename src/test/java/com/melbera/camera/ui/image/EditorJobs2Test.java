package com.melbera.camera.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.subscribe.ui.SubscribeActivity;
import com.melbera.camera.subscribe.ui.SubscribeBActivity;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.emoji.EmojiItem;
import com.melbera.camera.store.activity.CategoryDetailActivity;
import com.melbera.camera.store.activity.StoreActivity;

import defaultpackage.ResourceDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.melbera.camera.ui.image.EditorJobsTest.click;
import static com.melbera.camera.ui.image.EditorJobsTest.editorFromHome;
import static com.melbera.camera.ui.image.EditorJobsTest.find;
import static com.melbera.camera.ui.image.EditorJobsTest.pickFirst;
import static com.melbera.camera.ui.image.EditorJobsTest.shown;
import static com.melbera.camera.ui.image.EditorJobsTest.shownView;
import static com.melbera.camera.ui.image.EditorJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's jobs 3 to 6, from the app's screens, on pictures the test made. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobs2Test {

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        TestMedia.install();
        TestMedia.addPhoto("portrait", Color.rgb(60, 120, 200));
    }

    static Intent nextStarted(Activity from, Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppStart.settle();
        return activity;
    }

    static void tap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        AppStart.settle();
    }

    /** The root view of the window added last (an overlay the screen put up itself). */
    static View topWindow() {
        String[] names = android.view.WindowManagerGlobal.getInstance().getViewRootNames();
        assertTrue("an overlay window is up", names.length > 0);
        return android.view.WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
    }

    /** Job 3: the filter store's pack is downloaded, its apply opens the gallery, the picked photo opens the editor on the filter tool with the pack. */
    @Test
    public void storeFilterPackAppliesToPickedPhoto() throws Exception {
        EditorJobsTest.home();
        Activity store = start(new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("extra_store_entrance", 2));
        waitFor("the store lists", () -> shownView(store, R.id.store_icon_selector) != null);
        shownView(store, R.id.store_icon_selector).performClick();
        Activity detail = start(nextStarted(store, CategoryDetailActivity.class));
        detail.findViewById(R.id.iv_category_download).performClick();
        waitFor("the pack is registered", () -> ResourceDataManager.getInstance().isFilterInstalled("com.melbera.filter.sunny", "1001"));
        detail.findViewById(R.id.iv_category_download).performClick();
        AppStart.settle();
        Intent pick = nextStarted(detail, GalleryActivity.class);
        assertNotNull("apply opens the gallery", pick);
        ImageEditActivity editor = (ImageEditActivity) pickFirst(AppStart.follow(pick));
        waitFor("the filter tool opens", () -> shownView(editor, R.id.filter_bar) != null);
        FilterBarView filters = (FilterBarView) shownView(editor, R.id.filter_bar);
        boolean listed = false;
        for (FilterBean filter : filters.getFilterAdapter().getData()) {
            listed |= "com.melbera.filter.sunny".equals(filter.getPackageName());
        }
        assertTrue("the pack's filters are listed", listed);
    }

    /** Job 4: a sticker, a text and a doodle, each confirmed onto the picture; then the watermark tool. */
    @Test
    public void decorateWithStickerTextDoodleAndWatermark() throws Exception {
        ImageEditActivity editor = editorFromHome();
        Bitmap original = shown(editor);

        click(editor, R.id.addemoji);
        List<View> emojis = new ArrayList<>();
        waitFor("the stickers list", () -> {
            emojis.clear();
            find(editor.getWindow().getDecorView(), EmojiItem.class, emojis);
            return !emojis.isEmpty();
        });
        AdapterView<?> grid = (AdapterView<?>) emojis.get(0).getParent();
        grid.performItemClick(emojis.get(0), grid.indexOfChild(emojis.get(0)), 0);
        AppStart.settle();
        assertEquals("the sticker is on the picture", 1, ((CanvasEditEmojiView) editor.findViewById(R.id.canvas_editemoji_view)).getBeans().size());
        click(editor, R.id.confirm);
        Bitmap stickered = shown(editor);
        assertTrue("the sticker is drawn in", stickered != original);

        click(editor, R.id.addtext);
        tap(editor.findViewById(R.id.canvas_edittext_view));
        View shade = topWindow();
        ((EditText) shade.findViewById(R.id.edit_text)).setText("Hello");
        shade.findViewById(R.id.confirm).performClick();
        AppStart.settle();
        click(editor, R.id.confirm);
        Bitmap texted = shown(editor);
        assertTrue("the text is drawn in", texted != stickered);

        click(editor, R.id.doodle);
        View doodle = editor.findViewById(R.id.graffitoview);
        EditorJobsTest.drag(doodle, 0.8f);
        click(editor, R.id.confirm);
        assertTrue("the doodle is drawn in", shown(editor) != texted);

        click(editor, R.id.watermark);
        assertNotNull("the watermark choices show", shownView(editor, R.id.watermark_bar_layout));
    }

    /**
     * Job 4: with a GIF sticker on the picture, confirming the stickers makes an MP4 and opens the
     * video editor on it. The sticker panel builds no GIF page (EmojiManager.buildPageList skips the
     * GIF package), so the GIF is placed by the call the GIF page's click makes.
     */
    @Test
    public void animatedStickerSaveOpensVideoEditor() throws Exception {
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wink.gif");
        java.awt.image.BufferedImage frame = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        frame.setRGB(8, 8, 0xffcc00);
        javax.imageio.ImageIO.write(frame, "gif", gif);
        ImageEditActivity editor = editorFromHome();
        click(editor, R.id.addemoji);
        CanvasEditEmojiView stickers = (CanvasEditEmojiView) editor.findViewById(R.id.canvas_editemoji_view);
        stickers.addEmojiFromPath(gif.getPath());
        assertTrue("the GIF sticker is animated", stickers.isAnimated());
        click(editor, R.id.confirm);
        List<View> buttons = new ArrayList<>();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, buttons);
        for (View button : buttons) {
            if (editor.getString(R.string.check_gif_to_video_sure).contentEquals(((TextView) button).getText())) {
                button.performClick();
            }
        }
        waitFor("the video editor opens", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent video = nextStarted(editor, VideoEditActivity.class);
        assertNotNull("the video editor opens", video);
        File mp4 = new File(video.getStringExtra("extra_file_path"));
        assertTrue("an MP4 is made", mp4.getName().endsWith(".mp4") && mp4.length() > 0);
    }

    /** Job 5: a VIP beauty tool (whiten teeth) opens the subscription gate for an unpaid user and keeps the picture. */
    @Test
    public void vipBeautyToolOpensGateAndStaysLocked() throws Exception {
        ImageEditActivity editor = editorFromHome();
        Bitmap original = shown(editor);
        click(editor, R.id.beauty);
        click(editor, R.id.whiten_teeth_button);
        EditorJobsTest.drag(editor.getWindow().getDecorView(), 0.5f);
        click(editor, R.id.confirm);
        Intent gate = shadowOf(editor).getNextStartedActivity();
        assertNotNull("the gate opens", gate);
        String cls = gate.getComponent().getClassName();
        assertTrue(cls, cls.equals(SubscribeActivity.class.getName()) || cls.equals(SubscribeBActivity.class.getName()));
        assertTrue("the picture stays as it was", shown(editor) == original);
    }

    /** Job 6: the mixer picks a second photo through the gallery and blends it over the first. */
    @Test
    public void mixerBlendsASecondPickedPhoto() throws Exception {
        TestMedia.addPhoto("second", Color.rgb(220, 200, 40));
        ImageEditActivity editor = editorFromHome();
        Bitmap original = shown(editor);
        click(editor, R.id.op_mixer);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertNotNull("the mixer opens the gallery", pick);
        Activity gallery = AppStart.follow(pick);
        List<View> cells = new ArrayList<>();
        find(gallery.getWindow().getDecorView(), com.melbera.camera.gallery.common.GalleryCellItem.class, cells);
        cells.get(0).performClick();
        AppStart.settle();
        assertTrue("the gallery returns the photo", gallery.isFinishing());
        shadowOf(editor).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        waitFor("the mixer shows", () -> shownView(editor, R.id.mixer_view) != null);
        click(editor, R.id.confirm);
        waitFor("the blend is shown", () -> shown(editor) != original);
    }
}
