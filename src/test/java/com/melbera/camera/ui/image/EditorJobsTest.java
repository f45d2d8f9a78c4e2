package com.melbera.camera.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.TestMedia;
import com.melbera.camera.ui.face.FaceJobsTest;
import com.melbera.camera.gallery.common.GalleryCellItem;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.image.edit.AdjustBarView;
import com.melbera.camera.ui.image.edit.CustomTabButton;
import com.melbera.camera.widget.CustomNumSeekBar;

import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.ui.community.ConfirmUploadActivity;
import defaultpackage.MediaFileUtils;
import defaultpackage.StorageUtils;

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
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's jobs, each from the home screen through the gallery, on pictures the test made. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        TestMedia.install();
        FaceJobsTest.face("portrait.jpg", Color.rgb(60, 120, 200));
    }

    /** Starts the app, accepts the privacy step and returns the home screen. */
    static Activity home() throws Exception {
        Activity top = AppStart.launch();
        View accept = top.findViewById(R.id.btn_privacy_check);
        if (accept != null) {
            accept.performClick();
            top = AppStart.follow(shadowOf(top).getNextStartedActivity());
        }
        return top;
    }

    /** The view of the id that is on screen (bars that are hidden reuse the same ids). */
    static View shownView(Activity activity, int id) {
        List<View> all = new ArrayList<>();
        find(activity.getWindow().getDecorView(), View.class, all);
        for (View view : all) {
            if (view.getId() == id) {
                return view;
            }
        }
        return null;
    }

    /** Clicks the view of the id on screen and lets the screen settle. */
    static void click(Activity activity, int id) {
        View view = shownView(activity, id);
        assertNotNull(activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        AppStart.settle();
    }

    /** Picks the first photo on the gallery screen; returns the screen it opens. */
    static Activity pickFirst(Activity gallery) throws Exception {
        List<View> cells = new ArrayList<>();
        find(gallery.getWindow().getDecorView(), GalleryCellItem.class, cells);
        assertTrue("the gallery lists the photo", cells.size() > 0);
        cells.get(0).performClick();
        AppStart.settle();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertNotNull("picking opens the next screen", next);
        return AppStart.follow(next);
    }

    static void find(View view, Class<?> cls, List<View> out) {
        if (cls.isInstance(view) && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), cls, out);
            }
        }
    }

    /** Home's tv_edit, then the picked photo: the editor. */
    static ImageEditActivity editorFromHome() throws Exception {
        Activity home = home();
        click(home, R.id.tv_edit);
        Activity gallery = AppStart.follow(shadowOf(home).getNextStartedActivity());
        return (ImageEditActivity) pickFirst(gallery);
    }

    /** A control a person can tap: shown with a size, and a word in it or art of more than one colour (no plain square). */
    public static void assertTappable(View control) {
        assertNotNull("the control is on screen", control);
        String name = control.getId() == View.NO_ID ? control.toString() : control.getResources().getResourceEntryName(control.getId());
        assertTrue(name + " is shown with a size", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        List<View> texts = new ArrayList<>();
        find(control, TextView.class, texts);
        for (View text : texts) {
            if (((TextView) text).getText().length() > 0 && text.getWidth() > 0) {
                return;
            }
        }
        assertTrue(name + " has a word or art", control instanceof ImageView && ((ImageView) control).getDrawable() != null);
        ImageView image = (ImageView) control;
        RectF art = new RectF(image.getDrawable().getBounds());
        image.getImageMatrix().mapRect(art);
        art.offset(image.getPaddingLeft(), image.getPaddingTop());
        art.inset(art.width() / 10, art.height() / 10);
        Bitmap drawn = Bitmap.createBitmap(control.getWidth(), control.getHeight(), Bitmap.Config.ARGB_8888);
        control.draw(new android.graphics.Canvas(drawn));
        int base = drawn.getPixel((int) art.left, (int) art.top);
        for (int y = (int) art.top; y < art.bottom; y++) {
            for (int x = (int) art.left; x < art.right; x++) {
                int c = drawn.getPixel(x, y);
                if (Math.abs(Color.red(c) - Color.red(base)) + Math.abs(Color.green(c) - Color.green(base)) + Math.abs(Color.blue(c) - Color.blue(base)) > 150) {
                    return;
                }
            }
        }
        throw new AssertionError(name + " is a plain square: no word on it");
    }

    /** The view lies where the editor shows the picture (the filtered picture's view). */
    static void assertWherePictureIs(ImageEditActivity editor, View view) {
        View picture = editor.findViewById(R.id.gpuimageview);
        int[] at = new int[2];
        int[] pictureAt = new int[2];
        view.getLocationInWindow(at);
        picture.getLocationInWindow(pictureAt);
        String name = view.getResources().getResourceEntryName(view.getId());
        assertEquals(name + " left", pictureAt[0], at[0], 1);
        assertEquals(name + " top", pictureAt[1], at[1], 1);
        assertEquals(name + " width", picture.getWidth(), view.getWidth(), 1);
        assertEquals(name + " height", picture.getHeight(), view.getHeight(), 1);
    }

    /** Drags the seek bar to the fraction of its width, as a finger would. */
    static void drag(View bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * fraction / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() * fraction, y, 0));
        AppStart.settle();
    }

    /** Clicks the item at the position of the RecyclerView of the id. */
    static void clickItem(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.getChildAt(position).performClick();
        AppStart.settle();
    }

    static Bitmap shown(ImageEditActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ImageView_image)).getDrawable()).getBitmap();
    }

    /** Waits for work on worker threads, letting the screen's clock run meanwhile. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        TestHelp.waitUntil(what, () -> {
            AppStart.settle();
            return condition.call();
        });
    }

    static Bitmap decode(File file) throws Exception {
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static File newestSaved() {
        File newest = null;
        File[] files = new File(MediaFileUtils.getSaveDirectory()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith(StorageUtils.SAVE_DIR) && files[i].getName().endsWith(".jpg") && (newest == null || files[i].lastModified() >= newest.lastModified())) {
                newest = files[i];
            }
        }
        return newest;
    }

    /** A quarter turn of a photo smaller than the tool's view scales it up whole, not cut to its corner. */
    @Test
    public void quarterTurnOfASmallPhotoKeepsItWhole() throws Exception {
        Bitmap halves = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(halves);
        canvas.drawColor(Color.RED);
        canvas.clipRect(60, 0, 120, 90);
        canvas.drawColor(Color.BLUE);
        File file = new File(TestMedia.dcim("Camera"), "halves.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestMedia.addRow(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/png", 120, 90, 0,
                System.currentTimeMillis() + 1000);
        Activity home = home();
        click(home, R.id.tv_edit);
        Activity gallery = AppStart.follow(shadowOf(home).getNextStartedActivity());
        // The editor opens on a taller screen, where the rotate tool's view is taller than the turned photo.
        RuntimeEnvironment.setQualifiers("w320dp-h900dp");
        ImageEditActivity editor = (ImageEditActivity) pickFirst(gallery);
        click(editor, R.id.rotate);
        click(editor, R.id.rotate_left);
        click(editor, R.id.confirm);
        Bitmap turned = shown(editor);
        // The line between the halves stays in the middle.
        int top = turned.getPixel(turned.getWidth() / 2, turned.getHeight() * 7 / 16);
        int bottom = turned.getPixel(turned.getWidth() / 2, turned.getHeight() * 9 / 16);
        assertTrue("both halves stay", Color.red(top) > 200 && Color.blue(bottom) > 200
                || Color.blue(top) > 200 && Color.red(bottom) > 200);
    }

    @Test
    public void editOnePhotoAndSave() throws Exception {
        ImageEditActivity editor = editorFromHome();
        final Bitmap original = shown(editor);

        // Filter: a filter of the list, confirmed: the picture is replaced by the filtered one.
        click(editor, R.id.filter);
        for (int id : new int[]{R.id.cancel, R.id.confirm, R.id.vignette_button, R.id.tiltshift_button, R.id.iv_download_icon}) {
            assertTappable(shownView(editor, id));
        }
        clickItem(editor, R.id.filter_listview, 2);
        FilterBarView filters = (FilterBarView) shownView(editor, R.id.filter_bar);
        waitFor("the filter is downloaded and chosen", () -> filters.getCurrentFilterBean() != null);
        click(editor, R.id.confirm);
        TestHelp.waitUntil("the filtered picture is shown", () -> shown(editor) != original);

        // Adjust: brightness with its strength slider, confirmed.
        click(editor, R.id.adjust);
        List<View> bars = new ArrayList<>();
        find(editor.getWindow().getDecorView(), AdjustBarView.class, bars);
        ((ViewGroup) bars.get(0)).getChildAt(0).performClick();
        AppStart.settle();
        CustomNumSeekBar strength = (CustomNumSeekBar) editor.findViewById(R.id.seekbar);
        drag(strength, 0.8f);
        assertTrue("the slider moves", strength.getProgress() > 60 && strength.getProgress() < 100);
        assertEquals("" + strength.getProgress(), ((TextView) editor.findViewById(R.id.progress_tv)).getText().toString());
        click(editor, R.id.confirm);
        click(editor, R.id.confirm);

        // Crop keeps the crop window, a quarter turn swaps the sides, the mirror makes the
        // square template, the tilt-shift blurs: each confirmed.
        int width = shown(editor).getWidth();
        click(editor, R.id.crop);
        click(editor, R.id.confirm);
        Bitmap cropped = shown(editor);
        assertTrue("cropped to the window", cropped.getWidth() < width);
        click(editor, R.id.rotate);
        click(editor, R.id.rotate_left);
        click(editor, R.id.confirm);
        assertEquals(cropped.getWidth(), shown(editor).getHeight());
        assertEquals(cropped.getHeight(), shown(editor).getWidth());
        click(editor, R.id.mirror);
        AdapterView<?> mirrors = (AdapterView<?>) shownView(editor, R.id.mirror_template_list);
        mirrors.performItemClick(mirrors.getChildAt(1), 1, 1);
        AppStart.settle();
        click(editor, R.id.confirm);
        Bitmap mirrored = shown(editor);
        assertEquals("the mirror template is square", mirrored.getWidth(), mirrored.getHeight());
        click(editor, R.id.tilt_shift);
        click(editor, R.id.tiltshift_radial);
        click(editor, R.id.confirm);
        Bitmap edited = shown(editor);
        assertTrue("the tilt-shift gives a new picture", edited != mirrored);

        // Leaving with changes asks first; staying keeps the editor open.
        click(editor, R.id.exit);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("leaving with changes asks to confirm", ask != null && ask.isShowing());
        ask.findViewById(android.R.id.button2).performClick();
        assertFalse(editor.isFinishing());

        // Save: a JPEG under the save folder, then the preview opens.
        File before = newestSaved();
        click(editor, R.id.save);
        TestHelp.waitUntil("the save", () -> shadowOf(editor).peekNextStartedActivity() != null);
        File saved = newestSaved();
        assertTrue("a new JPEG under the save folder", saved != null && !saved.equals(before));
        Bitmap written = decode(saved);
        assertEquals(edited.getWidth(), written.getWidth());
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    /** The filter bar's category and filter icons, pictures of the store's server, show. */
    @Test
    public void filterBarShowsStoreIcons() throws Exception {
        ImageEditActivity editor = editorFromHome();
        click(editor, R.id.filter);
        FilterBarView filters = (FilterBarView) shownView(editor, R.id.filter_bar);
        RecyclerView categories = (RecyclerView) filters.findViewById(R.id.filter_category_list);
        RecyclerView list = (RecyclerView) filters.findViewById(R.id.filter_listview);
        waitFor("the icons show", () -> ((ImageView) ((ViewGroup) categories.getChildAt(1)).getChildAt(0)).getDrawable() != null
                && ((ImageView) ((ViewGroup) list.getChildAt(1)).getChildAt(0)).getDrawable() != null);
    }

    /**
     * A bundled pack's filter, Mono, shows the strength slider; at half the picture is half-way to
     * grey; at full, confirmed and saved, the JPEG is grey.
     */
    @Test
    public void packFilterShowsStrengthSlider() throws Exception {
        ImageEditActivity editor = editorFromHome();
        click(editor, R.id.filter);
        FilterBarView filters = (FilterBarView) shownView(editor, R.id.filter_bar);
        int mono = 0;
        while (!"com.melbera.filter.mono".equals(filters.getFilterAdapter().getData().get(mono).getPackageName())) {
            mono++;
        }
        RecyclerView list = (RecyclerView) filters.findViewById(R.id.filter_listview);
        list.scrollToPosition(mono);
        AppStart.settle();
        list.findViewHolderForAdapterPosition(mono).itemView.performClick();
        AppStart.settle();
        CustomNumSeekBar strength = (CustomNumSeekBar) shownView(editor, R.id.seekbar);
        assertNotNull("the strength slider shows", strength);
        drag(strength, 0.5f);
        assertTrue("the slider moves", strength.getProgress() > 30 && strength.getProgress() < 70);
        com.ox.gpuimage.AdjustGPUImageView view = (com.ox.gpuimage.AdjustGPUImageView) editor.findViewById(R.id.gpuimageview);
        assertEquals(strength.getProgress() / 100f, defaultpackage.FilterConstants.getIntensity(view.getFilter()), 0.001f);
        int skin = view.getGPUImage().getImage().getPixel(240, 320);
        int half = view.getCurrentBitmap().getPixel(240, 320);
        AppStart.save(editor, new File("target/editor-mono-half.png"));
        // One picture shows: each picture view on screen draws it where the filtered one is drawn.
        int[] gpuAt = new int[2];
        view.getLocationInWindow(gpuAt);
        List<View> pictures = new ArrayList<>();
        find(editor.findViewById(R.id.layout_cover), ImageView.class, pictures);
        for (View picture : pictures) {
            ImageView image = (ImageView) picture;
            if (image.getDrawable() != null) {
                RectF drawn = new RectF(image.getDrawable().getBounds());
                image.getImageMatrix().mapRect(drawn);
                int[] at = new int[2];
                image.getLocationInWindow(at);
                drawn.offset(at[0] + image.getPaddingLeft(), at[1] + image.getPaddingTop());
                String name = image.getId() == View.NO_ID ? "a picture" : editor.getResources().getResourceEntryName(image.getId());
                assertEquals(name + " left", gpuAt[0], drawn.left, 1f);
                assertEquals(name + " top", gpuAt[1], drawn.top, 1f);
                assertEquals(name + " width", view.getWidth(), drawn.width(), 1f);
                assertEquals(name + " height", view.getHeight(), drawn.height(), 1f);
            }
        }
        float grey = 0.299f * Color.red(skin) + 0.587f * Color.green(skin) + 0.114f * Color.blue(skin);
        for (int shift = 16; shift >= 0; shift -= 8) {
            int c = (skin >> shift) & 0xff;
            assertEquals(c + (grey - c) * strength.getProgress() / 100f, (half >> shift) & 0xff, 4f);
        }
        drag(strength, 1f);
        assertEquals(100, strength.getProgress());
        Bitmap original = shown(editor);
        click(editor, R.id.confirm);
        waitFor("the filtered picture is shown", () -> shown(editor) != original);
        AppStart.save(editor, new File("target/editor-mono.png"));
        File before = newestSaved();
        click(editor, R.id.save);
        TestHelp.waitUntil("the save", () -> shadowOf(editor).peekNextStartedActivity() != null);
        File saved = newestSaved();
        assertTrue("a new JPEG under the save folder", saved != null && !saved.equals(before));
        Bitmap written = decode(saved);
        int p = written.getPixel(written.getWidth() / 2, written.getHeight() / 2);
        assertTrue(Integer.toHexString(p) + " is grey", Math.abs(Color.red(p) - Color.blue(p)) < 6 && Math.abs(Color.green(p) - Color.blue(p)) < 6);
        assertEquals(grey, Color.green(p), 6f);
    }

    /** The picked photo opens in the editor between its top bar and its tool bar; the value strip is no sheet over them. */
    @Test
    public void editorShowsThePictureAndItsToolBars() throws Exception {
        ImageEditActivity editor = editorFromHome();
        View root = editor.findViewById(android.R.id.content);
        View picture = editor.findViewById(R.id.iv_cover);
        View tools = editor.findViewById(R.id.other_layout);
        assertTrue("the picture and the tool bar are shown", picture.isShown() && tools.isShown());
        int[] at = new int[2];
        int[] toolsAt = new int[2];
        picture.getLocationInWindow(at);
        tools.getLocationInWindow(toolsAt);
        assertTrue("the picture lies above the tool bar", at[1] + picture.getHeight() <= toolsAt[1]);
        assertTrue("the top bar is shown", editor.findViewById(R.id.save).isShown() && editor.findViewById(R.id.exit).isShown());
        View progress = editor.findViewById(R.id.progress_layout);
        assertTrue("progress_layout is a strip", !progress.isShown() || progress.getHeight() < root.getHeight() / 4);
        AppStart.save(editor, new File("target/editor-main.png"));
        // Each tool button carries its word under its icon.
        List<View> buttons = new ArrayList<>();
        find(tools, CustomTabButton.class, buttons);
        assertTrue("the tool bar has its buttons", buttons.size() > 3);
        for (View button : buttons) {
            TextView word = (TextView) button.findViewById(R.id.text);
            assertTrue(button.getResources().getResourceEntryName(button.getId()) + " has a word", word.isShown() && word.getText().length() > 0 && word.getHeight() > 0);
        }
        assertEquals(editor.getString(R.string.image_edit_filter), ((TextView) tools.findViewById(R.id.filter).findViewById(R.id.text)).getText().toString());
        // The eraser tool shows the picture where the editor shows it.
        click(editor, R.id.op_eraser);
        assertWherePictureIs(editor, shownView(editor, R.id.eraser_view));
    }

    @Test
    public void artisticFilterTileOpensTheArtisticCategory() throws Exception {
        Activity home = home();
        RecyclerView tiles = (RecyclerView) shownView(home, R.id.trending_list_view);
        tiles.getChildAt(1).performClick();
        AppStart.settle();
        Activity gallery = AppStart.follow(shadowOf(home).getNextStartedActivity());
        ImageEditActivity editor = (ImageEditActivity) pickFirst(gallery);
        AppStart.settle();
        FilterBarView filters = (FilterBarView) shownView(editor, R.id.filter_bar);
        assertNotNull("the editor opens on the filter tool", filters);
        RecyclerView categories = (RecyclerView) filters.findViewById(R.id.filter_category_list);
        View selected = null;
        for (int i = 0; i < categories.getChildCount(); i++) {
            if (categories.getChildAt(i).isSelected()) {
                selected = categories.getChildAt(i);
            }
        }
        assertNotNull("a category is selected", selected);
        assertTrue("the artistic category", viewTexts(selected).contains(editor.getString(R.string.image_filter_category_artistic)));
    }

    static String viewTexts(View view) {
        List<View> texts = new ArrayList<>();
        find(view, TextView.class, texts);
        StringBuilder all = new StringBuilder();
        for (View text : texts) {
            all.append(((TextView) text).getText()).append('|');
        }
        return all.toString();
    }

    @Test
    public void editThenPublishWritesTempPublishAndOpensConfirmUpload() throws Exception {
        Intent pick = new Intent("com.melbera.camera.action.PICK_TO_EDIT_AND_PUBLISH");
        pick.setClassName(RuntimeEnvironment.getApplication(), GalleryActivity.class.getName());
        pick.putExtra("com.melbera.camera.extra.TOPIC_ID", 42);
        ImageEditActivity editor = (ImageEditActivity) pickFirst(AppStart.follow(pick));
        click(editor, R.id.save);
        TestHelp.waitUntil("the publish", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent upload = shadowOf(editor).getNextStartedActivity();
        assertEquals(ConfirmUploadActivity.class.getName(), upload.getComponent().getClassName());
        File published = new File(MediaFileUtils.getTempDirectory(editor), "temp_publish.jpg");
        assertTrue("temp_publish.jpg written", published.length() > 0);
        assertEquals("the topic travels on", 42, upload.getIntExtra("topicId", 0));
    }

    @Test
    public void filterScreenReturnsTheChosenFilter() throws Exception {
        Uri photo = FaceJobsTest.face("second.jpg", Color.rgb(200, 80, 80));
        // Free style (the collage part) starts it for a picked photo, after the app's start.
        Activity caller = home();
        ImageFilterActivity.start(caller, photo, 0, 7);
        ImageFilterActivity screen = (ImageFilterActivity) AppStart.follow(shadowOf(caller).getNextStartedActivity());
        waitFor("the picture loads", () -> shownView(screen, R.id.confirm) != null);
        RecyclerView filters = (RecyclerView) screen.findViewById(R.id.filter_listview);
        waitFor("the filters are listed", () -> filters.getChildCount() > 2);
        clickItem(screen, R.id.filter_listview, 2);
        FilterBarView bar = (FilterBarView) screen.findViewById(R.id.filter_bar);
        int under = ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor();
        assertTrue("the white filter names lie on a dark bar", Color.red(under) + Color.green(under) + Color.blue(under) < 150);
        waitFor("the filter is downloaded and chosen", () -> bar.getCurrentFilterBean() != null);
        click(screen, R.id.confirm);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        FilterBean chosen = (FilterBean) shadowOf(screen).getResultIntent().getSerializableExtra("EXTRA_FILTER_BEAN");
        assertEquals("the chosen filter comes back", "Amber", chosen.getName());
    }

    @Test
    public void cropRequestFromAnotherAppWritesTheCroppedJpeg() throws Exception {
        Uri photo = FaceJobsTest.face("tocrop.jpg", Color.rgb(80, 200, 80));
        Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(photo, "image/*");
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(crop, 0);
        assertNotNull("the manifest takes crop requests", handler);
        crop.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        ImageCropActivity screen = (ImageCropActivity) Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        waitFor("the picture loads", () -> shownView(screen, R.id.confirm) != null);
        AppStart.settle();
        click(screen, R.id.confirm);
        TestHelp.waitUntil("the crop is saved", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        BitmapBean bean = shadowOf(screen).getResultIntent().getParcelableExtra("bean");
        Bitmap cropped = decode(new File(bean.path));
        assertTrue("a cropped JPEG", cropped.getWidth() < 480 && cropped.getHeight() < 640);
    }
}
