package com.melbera.camera.ui.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.TestMedia;
import com.melbera.camera.ui.face.FaceJobsTest;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.subscribe.ui.SubscribeActivity;
import com.melbera.camera.subscribe.ui.SubscribeBActivity;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.emoji.EmojiItem;
import com.melbera.camera.ui.image.watermark.CustomTextWatermark;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.store.activity.CategoryDetailActivity;
import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.ResourceDataManager;
import defaultpackage.TimeSticker;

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
import java.util.Calendar;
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

/** The editor's jobs from the app's screens, on pictures the test made. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobs2Test {

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        TestMedia.install();
        FaceJobsTest.face("portrait.jpg", Color.rgb(60, 120, 200));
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

    /** A filter category of the home's hot effects downloads on its detail screen, whose progress ends in Apply; Apply opens the gallery, the picked photo opens the editor on the filter tool with the pack. */
    @Test
    public void storeFilterPackAppliesToPickedPhoto() throws Exception {
        Activity home = EditorJobsTest.home();
        android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) home.findViewById(R.id.list_view);
        int[] cool = {-1};
        waitFor("the hot effects", () -> {
            List<?> items = ((defaultpackage.StoreMultiAdapter) rows.getAdapter()).getData();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof StoreOnlineBean && "Cool".equals(((StoreOnlineBean) items.get(i)).getName())) {
                    cool[0] = i;
                }
            }
            return cool[0] >= 0;
        });
        rows.scrollToPosition(cool[0]);
        AppStart.settle();
        rows.findViewHolderForAdapterPosition(cool[0]).itemView.performClick();
        Activity detail = start(nextStarted(home, CategoryDetailActivity.class));
        detail.findViewById(R.id.iv_category_download).performClick();
        waitFor("the progress ends in Apply", () -> detail.findViewById(R.id.progress_view).getVisibility() == View.GONE
                && shadowOf(((android.widget.ImageView) detail.findViewById(R.id.iv_download)).getDrawable()).getCreatedFromResId() == R.drawable.store_icon_apply);
        AppStart.save(detail, new File("target/category-detail.png"));
        detail.findViewById(R.id.iv_category_download).performClick();
        AppStart.settle();
        Intent pick = nextStarted(detail, GalleryActivity.class);
        assertNotNull("apply opens the gallery", pick);
        ImageEditActivity editor = (ImageEditActivity) pickFirst(AppStart.follow(pick));
        waitFor("the filter tool opens", () -> shownView(editor, R.id.filter_bar) != null);
        FilterBarView filters = (FilterBarView) shownView(editor, R.id.filter_bar);
        boolean listed = false;
        for (FilterBean filter : filters.getFilterAdapter().getData()) {
            listed |= "com.melbera.filter.ocean".equals(filter.getPackageName()) && new File(filter.getApkUri()).exists();
        }
        assertTrue("the pack's filters are listed", listed);
        AppStart.save(editor, new File("target/editor-filters.png"));
    }

    /** A sticker, a text and a doodle, each confirmed onto the picture; then the watermark tool. */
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
        // The sticker panel lies below the picture, which stays drawn (its face in the middle).
        View canvas = editor.findViewById(R.id.canvas_editemoji_view);
        int[] at = new int[2];
        int[] panelAt = new int[2];
        canvas.getLocationInWindow(at);
        shownView(editor, R.id.sticker_view).getLocationInWindow(panelAt);
        float scale = Math.min((float) canvas.getWidth() / original.getWidth(), (float) canvas.getHeight() / original.getHeight());
        assertTrue("the sticker panel lies below the picture", panelAt[1] >= at[1] + (canvas.getHeight() + original.getHeight() * scale) / 2 - 1);
        View root = editor.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        int face = screen.getPixel(at[0] + canvas.getWidth() / 2, at[1] + canvas.getHeight() / 2);
        assertTrue("the picture shows with the sticker panel open", Math.abs(Color.red(face) - 60) + Math.abs(Color.green(face) - 120) + Math.abs(Color.blue(face) - 200) < 40);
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
        for (int id : new int[]{R.id.graffito_btn_brush, R.id.graffito_btn_eraser, R.id.graffito_btn_undo, R.id.graffito_btn_reset}) {
            EditorJobsTest.assertTappable(shownView(editor, id));
        }
        View doodle = editor.findViewById(R.id.graffitoview);
        EditorJobsTest.drag(doodle, 0.8f);
        click(editor, R.id.confirm);
        assertTrue("the doodle is drawn in", shown(editor) != texted);

        click(editor, R.id.watermark);
        assertNotNull("the watermark choices show", shownView(editor, R.id.watermark_bar_layout));
        // A second tap on the custom-text watermark opens its text field (in its own font).
        List<View> items = new ArrayList<>();
        find(shownView(editor, R.id.watermark_bar_layout), View.class, items);
        for (View item : items) {
            if (item.getTag() instanceof CustomTextWatermark) {
                android.graphics.Rect spot = new android.graphics.Rect();
                item.getGlobalVisibleRect(spot);
                for (int i = 0; i < 2; i++) { // the bar selects on a finger's lift over the item; a second tap edits
                    long t = android.os.SystemClock.uptimeMillis();
                    editor.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, spot.centerX(), spot.centerY(), 0));
                    editor.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, spot.centerX(), spot.centerY(), 0));
                    AppStart.settle();
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue("the watermark text field shows", dialog != null && dialog.isShowing());
                ((EditText) dialog.findViewById(R.id.et_text)).setText("Melbera");
                dialog.findViewById(R.id.riv_text_finish).performClick();
                AppStart.settle();
                assertEquals("the watermark carries the text", "Melbera", ((CustomTextWatermark) item.getTag()).getCustomText());
            }
        }
    }

    /** The 12-hour clock sticker at 12:30 reads 12, not 0 (Calendar's HOUR runs 0 to 11). */
    @Test
    public void twelveHourClockStickerAtNoonShowsTwelve() {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        assertEquals(12, new TimeSticker(new RectF(0, 0, 100, 100), 111, noon).getHour());
    }

    /** An unpaid user who tries "no watermark" meets the gate; after cancelling, the saved JPEG keeps the watermark. */
    @Test
    public void unpaidNoWatermarkMeetsTheGateAndTheSavedPhotoKeepsTheWatermark() throws Exception {
        ImageEditActivity editor = editorFromHome();
        click(editor, R.id.watermark);
        List<View> items = new ArrayList<>();
        find(shownView(editor, R.id.watermark_bar_layout), View.class, items);
        for (View item : items) {
            if (item.getTag() instanceof Watermark && ((Watermark) item.getTag()).getResId() == R.drawable.no_watermark) {
                item.performClick();
            }
        }
        AppStart.settle();
        click(editor, R.id.confirm);
        Intent gate = shadowOf(editor).getNextStartedActivity();
        assertNotNull("the gate opens", gate);
        String cls = gate.getComponent().getClassName();
        assertTrue(cls, cls.equals(SubscribeActivity.class.getName()) || cls.equals(SubscribeBActivity.class.getName()));
        click(editor, R.id.cancel);
        click(editor, R.id.save);
        waitFor("the save", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Bitmap saved = EditorJobsTest.decode(EditorJobsTest.newestSaved());
        int marked = 0;
        for (int y = 0; y < saved.getHeight(); y += 2) {
            for (int x = 0; x < saved.getWidth(); x += 2) {
                int c = saved.getPixel(x, y);
                if (Math.abs(Color.red(c) - 60) + Math.abs(Color.green(c) - 120) + Math.abs(Color.blue(c) - 200) > 60) {
                    marked++;
                }
            }
        }
        assertTrue("the saved photo keeps the watermark", marked > 20);
    }

    /**
     * With a GIF sticker on the picture, confirming the stickers makes an MP4 and opens the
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

    /** A VIP beauty tool (whiten teeth) opens the subscription gate for an unpaid user and keeps the picture. */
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

    /** Opens the mixer and picks the first gallery photo as its second photo. */
    private static void pickMixerPhoto(ImageEditActivity editor) throws Exception {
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
    }

    /** The mixer picks a second photo through the gallery and blends it over the first. */
    @Test
    public void mixerBlendsASecondPickedPhoto() throws Exception {
        FaceJobsTest.face("second.jpg", Color.rgb(220, 200, 40));
        ImageEditActivity editor = editorFromHome();
        Bitmap original = shown(editor);
        pickMixerPhoto(editor);
        waitFor("the mixer shows", () -> shownView(editor, R.id.mixer_view) != null);
        for (int id : new int[]{R.id.btn_mixer_replace, R.id.btn_mixer_erase, R.id.btn_mixer_mix}) {
            EditorJobsTest.assertTappable(shownView(editor, id));
        }
        click(editor, R.id.confirm);
        waitFor("the blend is shown", () -> shown(editor) != original);
    }

    /** On a fresh install, the mixer's guide names the eraser under its eraser picture, the blend under the blend. */
    @Test
    public void mixerGuideNamesEraserAndBlend() throws Exception {
        TestHelp.clear(defaultpackage.Preferences.class, "instance");
        FaceJobsTest.face("second.jpg", Color.rgb(220, 200, 40));
        ImageEditActivity editor = editorFromHome();
        pickMixerPhoto(editor);
        waitFor("the mixer guide", () -> ShadowDialog.getLatestDialog() instanceof defaultpackage.GuideMaskDialog);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.guide_message_mixer_eraser), ((TextView) guide.findViewById(R.id.tv_guide_type_left)).getText().toString());
        assertEquals(editor.getString(R.string.guide_message_mixer_blend), ((TextView) guide.findViewById(R.id.tv_guide_type_right)).getText().toString());
    }

    /** A band erased from a Multiply mix shows the first photo in the saved JPEG. */
    @Test
    public void erasedBandOfAMultiplyMixShowsTheFirstPhotoWhenSaved() throws Exception {
        FaceJobsTest.face("second.jpg", Color.rgb(220, 200, 40));
        ImageEditActivity editor = editorFromHome();
        pickMixerPhoto(editor);
        waitFor("the mixer shows", () -> shownView(editor, R.id.mixer_view) != null);
        click(editor, R.id.btn_mixer_mix);
        ((android.view.ViewGroup) shownView(editor, R.id.mixer_mode_listview)).getChildAt(1).performClick();
        click(editor, R.id.confirm);
        click(editor, R.id.btn_mixer_erase);
        View eraser = shownView(editor, R.id.eraser_view);
        assertNotNull("the eraser shows", eraser);
        // The eraser shows the mixed-in photo fitted where the editor shows the picture, with its tabs' words.
        EditorJobsTest.assertWherePictureIs(editor, eraser);
        for (int id : new int[]{R.id.btn_eraser_erase, R.id.btn_eraser_repair, R.id.btn_eraser_exchange, R.id.cancel, R.id.confirm}) {
            EditorJobsTest.assertTappable(shownView(editor, id));
        }
        // A finger across the middle of the mixed-in photo.
        long t = android.os.SystemClock.uptimeMillis();
        float y = eraser.getHeight() / 2f;
        eraser.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 0, y, 0));
        eraser.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, eraser.getWidth(), y, 0));
        eraser.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, eraser.getWidth(), y, 0));
        AppStart.settle();
        click(editor, R.id.confirm);
        AppStart.save(editor, new File("target/mixer-multiply.png"));
        click(editor, R.id.confirm);
        click(editor, R.id.save);
        waitFor("the save", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Bitmap saved = EditorJobsTest.decode(EditorJobsTest.newestSaved());
        // Left of the face, in the mixed-in photo's place: the band across its middle, and above it.
        // The first photo's background there is FaceJobsTest.face's (200, 220, 240).
        int erased = saved.getPixel(saved.getWidth() / 5, saved.getHeight() / 2);
        int mixed = saved.getPixel(saved.getWidth() / 5, saved.getHeight() / 5);
        assertTrue("the erased band shows the first photo: " + Integer.toHexString(erased),
                Math.abs(Color.red(erased) - 200) + Math.abs(Color.green(erased) - 220) + Math.abs(Color.blue(erased) - 240) < 40);
        assertTrue("the rest stays mixed: " + Integer.toHexString(mixed),
                Math.abs(Color.red(mixed) - 200) + Math.abs(Color.green(mixed) - 220) + Math.abs(Color.blue(mixed) - 240) > 60);
    }

    /** The served font is listed in the text tool, downloads through the server setting on a tap, and the next tap draws the text in it. */
    @Test
    public void servedFontDownloadsAndChangesTheText() throws Exception {
        ImageEditActivity editor = editorFromHome();
        click(editor, R.id.addtext);
        tap(editor.findViewById(R.id.canvas_edittext_view));
        View shade = topWindow();
        ((EditText) shade.findViewById(R.id.edit_text)).setText("Hello");
        shade.findViewById(R.id.confirm).performClick();
        AppStart.settle();
        View text = editor.findViewById(R.id.canvas_edittext_view);
        Bitmap before = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
        text.draw(new android.graphics.Canvas(before));
        android.support.v7.widget.RecyclerView fonts = (android.support.v7.widget.RecyclerView) shownView(editor, R.id.fontlistview);
        assertNotNull("the fonts are listed", fonts);
        View mono = null;
        List<View> names = new ArrayList<>();
        find(fonts, TextView.class, names);
        for (View name : names) {
            if ("Mono".contentEquals(((TextView) name).getText())) {
                mono = fonts.findContainingItemView(name);
            }
        }
        assertNotNull("the served font is listed", mono);
        mono.performClick();
        waitFor("the font is downloaded", () -> defaultpackage.ResourceDataManager.getInstance().hasNormalResFile("com.melbera.font.mono"));
        AppStart.settle();
        mono.performClick();
        AppStart.settle();
        Bitmap after = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
        text.draw(new android.graphics.Canvas(after));
        assertTrue("the text is drawn in the font", !after.sameAs(before));
    }
}
