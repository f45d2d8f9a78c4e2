package com.melbera.camera.ui.collage;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.app.AlertDialog;
import android.widget.EditText;
import com.melbera.camera.ui.collage.search.GoogleSearchView;
import org.robolectric.shadows.ShadowAlertDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.TestMedia;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.gallery.common.GalleryCellItem;
import com.melbera.camera.service.ViewDetailActivity;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.image.PicturePreviewActivity;

import defaultpackage.FilterAdapter;
import defaultpackage.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standin.StandInServer.start();
        TestMedia.install();
        Preferences.getInstance().putBoolean("HAS_CHECK_PRIVACY", true);
        Preferences.getInstance().putBoolean("ENTER_MAIN_PAGE_BEFORE", true);
    }

    public static <T extends View> List<T> find(View root, Class<T> cls, List<T> out) {
        if (cls.isInstance(root) && root.isShown()) {
            out.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                find(g.getChildAt(i), cls, out);
            }
        }
        return out;
    }

    /** The deep link opens the gallery in collage select mode; picking photos and Next opens the collage. */
    static Activity openCollage(int entrance, int photos) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return openCollage(new Intent("com.android.view.activity").setClass(app, ViewDetailActivity.class)
                .putExtra("key_activity_class", GalleryActivity.class.getCanonicalName())
                .putExtra("key_int_param", entrance), photos);
    }

    static Activity openCollage(Intent link, int photos) throws Exception {
        return pickAndNext(openGallery(link), photos);
    }

    /** The deep link opens the gallery in a select mode. */
    static Activity openGallery(Intent link) throws Exception {
        Activity detail = Robolectric.buildActivity(ViewDetailActivity.class, link).setup().get();
        Intent toGallery = shadowOf(detail).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), toGallery.getComponent().getClassName());
        return Robolectric.buildActivity(GalleryActivity.class, toGallery).setup().get();
    }

    /** Picks the newest photos in the gallery and taps Next; returns the screen that opens. */
    static Activity pickAndNext(final Activity gallery, final int photos) throws Exception {
        return pickAndNext(gallery, photos, null);
    }

    /** As above; beforeStart runs once the next screen's intent is known, before it starts. */
    static Activity pickAndNext(final Activity gallery, final int photos, Runnable beforeStart) throws Exception {
        final List<GalleryCellItem> cells = new ArrayList<>();
        TestHelp.waitUntil("gallery cells", new Callable<Boolean>() {
            public Boolean call() {
                cells.clear();
                return find(gallery.getWindow().getDecorView(), GalleryCellItem.class, cells).size() >= photos;
            }
        });
        for (int i = 0; i < photos; i++) {
            cells.get(i).performClick();
        }
        gallery.findViewById(R.id.select_next).performClick();
        AppStart.settle();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertNotNull(next);
        if (beforeStart != null) {
            beforeStart.run();
        }
        Activity collage = AppStart.follow(next);
        AppStart.settle();
        return collage;
    }

    static void tap(View v, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.settle();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        AppStart.settle();
    }

    /** Taps the middle of the collage's i-th cell. */
    static void tapCell(ViewGroup layout, int i) {
        View cell = layout.getChildAt(i);
        tap(layout, (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f);
    }

    /** Colour near the top of the collage's i-th cell as it draws (clear of the white disc). */
    static int cellColor(ViewGroup layout, int i) {
        View cell = layout.getChildAt(i);
        Bitmap b = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 8);
    }

    static boolean reddish(int c) {
        return Color.red(c) > 150 && Color.blue(c) < 100;
    }

    static boolean bluish(int c) {
        return Color.blue(c) > 150 && Color.red(c) < 100;
    }

    /** Waits for the activity to start another one; returns that intent. */
    static Intent awaitStarted(final Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        TestHelp.waitUntil("next activity", new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(a).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Grid collage from two photos, layout, border, background, cell tools, overlays, save. */
    @Test
    public void gridCollage() throws Exception {
        TestMedia.addImage(TestMedia.dcim("Camera"), "a.jpg", Color.RED, System.currentTimeMillis() - 1000);
        TestMedia.addImage(TestMedia.dcim("Camera"), "b.jpg", Color.BLUE, System.currentTimeMillis());
        CollageActivity collage = (CollageActivity) openCollage(1, 2);
        CollageRelativeLayout layout = (CollageRelativeLayout) collage.findViewById(R.id.collage_layout);
        // The newest photo comes first: blue on the left, red on the right.
        assertTrue(bluish(cellColor(layout, 0)));
        assertTrue(reddish(cellColor(layout, 1)));

        // Layout: the second template splits top and bottom.
        AdapterView<?> templates = (AdapterView<?>) collage.findViewById(R.id.template_listview);
        templates.performItemClick(templates.getChildAt(1), 1, 1);
        AppStart.settle();
        View first = layout.getChildAt(0);
        assertTrue(first.getWidth() > first.getHeight());
        templates.performItemClick(templates.getChildAt(0), 0, 0);
        AppStart.settle();

        // Border: the spacing seek bar.
        click(collage, R.id.frame_layout);
        View distance = collage.findViewById(R.id.distance_seekbar);
        tap(distance, distance.getWidth() * 0.9f, distance.getHeight() / 2f);
        // Background: a random one.
        click(collage, R.id.menu_background_layout);
        click(collage, R.id.random_filter);

        // A cell: tap it, rotate, flip, then swap it with the other.
        tapCell(layout, 0);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.pop_menu).getVisibility());
        click(collage, R.id.rotate_layout);
        click(collage, R.id.flip_layout);
        click(collage, R.id.change_layout);
        tapCell(layout, 1);
        assertTrue(reddish(cellColor(layout, 0)));
        assertTrue(bluish(cellColor(layout, 1)));
        // Replace opens the gallery for one picture.
        tapCell(layout, 0);
        click(collage, R.id.replace_layout);
        Intent replace = shadowOf(collage).getNextStartedActivity();
        assertEquals("com.melbera.camera.action.CHANGE_IMAGE_TO_COLLAGE", replace.getAction());
        // Filter: the filter tab's bar.
        click(collage, R.id.ll_collage_filter);
        assertTrue(collage.findViewById(R.id.filter_bar_stub) == null);

        // Overlays: stickers, text, doodle, watermark.
        click(collage, R.id.ll_collage_sticker);
        click(collage, R.id.ll_collage_text);
        click(collage, R.id.ll_collage_graffiti);
        click(collage, R.id.ll_collage_watermark);

        AppStart.save(collage, new File("target/collage.png"));
        click(collage, R.id.save);
        Intent preview = awaitStarted(collage);
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        Cursor c = app.getContentResolver().query(preview.getData(), new String[]{"_data"}, null, null, null);
        assertTrue(c.moveToFirst());
        File saved = new File(c.getString(0));
        assertTrue(saved.getName().endsWith(".jpg"));
        assertTrue(saved.length() > 0);
    }

    /**
     * A cell's filter (pop menu): the bar lists Original and the installed filters (the bundled
     * pack's Mono); Mono confirmed turns that cell grey, the other cell stays.
     */
    @Test
    public void cellFilter() throws Exception {
        TestMedia.addImage(TestMedia.dcim("Camera"), "a.jpg", Color.RED, System.currentTimeMillis() - 1000);
        TestMedia.addImage(TestMedia.dcim("Camera"), "b.jpg", Color.BLUE, System.currentTimeMillis());
        CollageActivity collage = (CollageActivity) openCollage(1, 2);
        CollageRelativeLayout layout = (CollageRelativeLayout) collage.findViewById(R.id.collage_layout);
        int before = cellColor(layout, 0);
        tapCell(layout, 0);
        click(collage, R.id.filter_layout);
        RecyclerView bar = first(collage, CollageFilterBarView.class);
        List<FilterBean> filters = ((FilterAdapter) bar.getAdapter()).getData();
        assertEquals("Original", filters.get(0).getName());
        int mono = 1;
        while (!"Mono".equals(filters.get(mono).getName())) {
            mono++;
        }
        bar.getChildAt(mono).performClick();
        AppStart.settle();
        AppStart.save(collage, new File("target/collage-cell-filter.png"));
        click(collage, R.id.confirm);
        assertEquals(View.GONE, bar.getVisibility());
        int grey = Math.round(0.299f * Color.red(before) + 0.587f * Color.green(before) + 0.114f * Color.blue(before));
        int cell = cellColor(layout, 0);
        for (int c : new int[]{Color.red(cell), Color.green(cell), Color.blue(cell)}) {
            assertEquals(Integer.toHexString(cell) + " is grey", grey, c, 3);
        }
        assertTrue(reddish(cellColor(layout, 1)));
        AppStart.save(collage, new File("target/collage-cell-filter-done.png"));
    }

    static <T extends View> T first(Activity a, Class<T> cls) {
        List<T> all = find(a.getWindow().getDecorView(), cls, new ArrayList<T>());
        assertTrue("no " + cls.getSimpleName() + " shown", all.size() > 0);
        return all.get(0);
    }

    /** Types the keyword into the search dialog and confirms it. */
    static void searchFor(Activity a, String keyword) {
        click(a, R.id.tv_search);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) first(dialog.getWindow().getDecorView(), EditText.class)).setText(keyword);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
    }

    static <T extends View> T first(View root, Class<T> cls) {
        List<T> all = find(root, cls, new ArrayList<T>());
        assertTrue("no " + cls.getSimpleName() + " shown", all.size() > 0);
        return all.get(0);
    }

    /** The background bar's search: Google tab through the server setting, GIF tab sets the background. */
    @Test
    public void backgroundSearch() throws Exception {
        standin.TenorService.register();
        TestMedia.addImage(TestMedia.dcim("Camera"), "a.jpg", Color.RED, System.currentTimeMillis() - 1000);
        TestMedia.addImage(TestMedia.dcim("Camera"), "b.jpg", Color.BLUE, System.currentTimeMillis());
        final CollageActivity collage = (CollageActivity) openCollage(1, 2);
        click(collage, R.id.menu_background_layout);
        click(collage, R.id.lly_search);
        first(collage, com.melbera.camera.ui.collage.search.SearchView.class);

        // Google tab: the search page is asked of the stand-in server.
        searchFor(collage, "cat");
        GoogleSearchView google = first(collage, GoogleSearchView.class);
        String url = shadowOf(google).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("melbera.server")));
        assertTrue(url, url.contains("tbm=isch&q=cat"));
        // A term with a space, an ampersand and a plus sign reaches the page whole.
        searchFor(collage, "salt & pepper+cat");
        url = shadowOf(google).getLastLoadedUrl();
        assertTrue(url, url.endsWith("tbm=isch&q=salt%20%26%20pepper%2Bcat"));

        // Offline the search shows its error, and a retry while still offline keeps it shown.
        View browser = (View) google.getParent().getParent();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) collage
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        searchFor(collage, "dog");
        assertEquals(View.VISIBLE, browser.findViewById(R.id.error_layout).getVisibility());
        browser.findViewById(R.id.retry_btn).performClick();
        assertEquals(View.VISIBLE, browser.findViewById(R.id.error_layout).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // GIF tab: the Tenor stand-in's cat GIFs; picking one sets it as the collage background.
        click(collage, R.id.tv_tenor);
        searchFor(collage, "cat");
        final RecyclerView gifs = (RecyclerView) collage.findViewById(R.id.rv_gif);
        TestHelp.waitUntil("gif results", new Callable<Boolean>() {
            public Boolean call() {
                gifs.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
                gifs.layout(0, 0, 320, 480);
                // the two cat GIFs and the Tenor footer
                return gifs.getAdapter() != null && gifs.getAdapter().getItemCount() == 3 && gifs.getChildCount() > 0;
            }
        });
        gifs.getChildAt(0).performClick();
        final CollageRelativeLayout layout = (CollageRelativeLayout) collage.findViewById(R.id.collage_layout);
        final java.lang.reflect.Field bg = CollageRelativeLayout.class.getDeclaredField("bgImage");
        bg.setAccessible(true);
        TestHelp.waitUntil("background set", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return bg.get(layout) != null;
            }
        });
    }

    static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 320, v.getMeasuredHeight());
    }

}
