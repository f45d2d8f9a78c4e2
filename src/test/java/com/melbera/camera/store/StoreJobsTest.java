package com.melbera.camera.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melbera.camera.AppStart;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.image.emoji.StickerPanelDownloadView;
import com.melbera.camera.service.ViewDetailActivity;
import com.melbera.camera.store.activity.BackgroundDetailActivity;
import com.melbera.camera.store.activity.CategoryDetailActivity;
import com.melbera.camera.store.activity.GifMoreActivity;
import com.melbera.camera.store.activity.MyBackgroundActivity;
import com.melbera.camera.store.activity.MyFilterActivity;
import com.melbera.camera.store.activity.MyTemplateActivity;
import com.melbera.camera.store.activity.StickerDetailActivity;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.store.activity.TemplateDetailActivity;
import com.melbera.camera.store.activity.TemplateStoreActivity;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.StoreGifItem;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.image.EditorJobsTest;

import defaultpackage.DaoManager;
import defaultpackage.Preferences;
import defaultpackage.ResourceDataManager;
import defaultpackage.StoreDataManager;
import defaultpackage.StoreDownloadManager;
import defaultpackage.UserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store's jobs against the stand-in server: browse and download from the store that the
 * sticker panel opens, the detail screens, GIFs, templates, backgrounds, my downloads, the inline
 * panel download and the rewarded-video lock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreJobsTest {

    private static final String RES = "https://res.example/store/";

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        standin.TenorService.register();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The application's own start initializes the resources on a worker thread; let it end,
        // then start them afresh on this test's database.
        Thread.sleep(300);
        TestHelp.clear(DaoManager.class, "instance");
        TestHelp.clear(Preferences.class, "instance");
        TestHelp.clear(ResourceDataManager.class, "instance");
        TestHelp.clear(StoreDataManager.class, "instance");
        TestHelp.clear(StoreDownloadManager.class, "instance");
        ResourceDataManager.getInstance().initialize();
    }

    // ---- helpers ----

    private static List<View> find(View root, int id, List<View> out) {
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), id, out);
            }
        }
        return out;
    }

    private static <T> T findType(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findType(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<View> visible(final Activity activity, final int id) throws Exception {
        TestHelp.waitUntil("view " + id, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !find(activity.getWindow().getDecorView(), id, new ArrayList<View>()).isEmpty();
            }
        });
        return find(activity.getWindow().getDecorView(), id, new ArrayList<View>());
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        AppStart.settle();
        return activity;
    }

    /** The next activity the screen starts (skipping others), as its intent. */
    private static Intent nextStarted(Activity from, Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        TestHelp.waitUntil(what, condition);
        AppStart.settle();
    }

    private static Activity openStore(int entrance) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)
                .putExtra("extra_store_entrance", entrance);
        return start(intent);
    }

    /** A push's deep link: ViewDetailActivity with the action, the item as JSON and its type. */
    private static Activity deepLink(String action, String beanJson, int type, Class<?> target) throws Exception {
        UserSettings.markHasCheckPrivacy();
        Intent link = new Intent(action).setClass(RuntimeEnvironment.getApplication(), ViewDetailActivity.class)
                .putExtra("storeBean", beanJson).putExtra("type", type)
                .putExtra("key_activity_class", target.getCanonicalName()).putExtra("key_int_param", 7);
        Activity view = start(link);
        Intent next = nextStarted(view, target);
        assertNotNull("the deep link opens " + target.getSimpleName(), next);
        return start(next);
    }

    private static String stickerJson(String pkg, String extra) {
        return "{\"id\":\"" + pkg + "\",\"name\":\"Pack\",\"pkgName\":\"" + pkg + "\",\"type\":3,\"versioncode\":1,"
                + "\"icon\":\"" + RES + "img/" + pkg + ".png\",\"preview\":\"" + RES + "img/" + pkg + ".png\","
                + "\"downUrl\":\"" + RES + pkg + ".zip\"" + extra + "}";
    }

    private static void clickDialogButton(CharSequence text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", dialog);
        for (View v : allViews(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
                v.performClick();
                AppStart.settle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static List<View> allViews(View root, List<View> out) {
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                allViews(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    private static Callable<Boolean> hasExtra(final String pkg) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ResourceDataManager.getInstance().hasExtra(pkg);
            }
        };
    }

    // ---- jobs ----

    /** The sticker panel's store button (entrance 5) shows the sticker store; a tap downloads, unzips and registers the pack, a second tap opens the gallery to add it. */
    @Test
    public void stickerStoreDownloadsPackThenOpensGalleryToAddIt() throws Exception {
        Activity store = openStore(5);
        assertNotNull("the back button has art", ((android.widget.ImageView) store.findViewById(R.id.filter_store_top_back)).getDrawable());
        EditorJobsTest.assertTappable(store.findViewById(R.id.filter_store_top_back));
        EditorJobsTest.assertTappable(store.findViewById(R.id.filter_store_top_my_filter));
        List<View> buttons = visible(store, R.id.store_download_layout);
        assertEquals(2, buttons.size());
        // The idle button's word stands out from the pill behind it (no progress line across it).
        TextView word = (TextView) buttons.get(0).findViewById(R.id.store_download);
        android.graphics.Bitmap pill = android.graphics.Bitmap.createBitmap(buttons.get(0).getWidth(),
                buttons.get(0).getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        buttons.get(0).draw(new android.graphics.Canvas(pill));
        int behind = pill.getPixel(pill.getWidth() / 8, pill.getHeight() / 2);
        int text = word.getCurrentTextColor();
        assertTrue("Free on its pill", Math.abs(android.graphics.Color.red(behind) - android.graphics.Color.red(text))
                + Math.abs(android.graphics.Color.green(behind) - android.graphics.Color.green(text))
                + Math.abs(android.graphics.Color.blue(behind) - android.graphics.Color.blue(text)) > 150);
        buttons.get(0).performClick();
        await("smile pack registered", hasExtra("com.melbera.sticker.smile"));
        assertTrue(defaultpackage.ItemClickHost.isDownloaded("com.melbera.sticker.smile"));

        visible(store, R.id.store_download_layout).get(0).performClick();
        AppStart.settle();
        Intent gallery = nextStarted(store, GalleryActivity.class);
        assertNotNull(gallery);
        assertEquals("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT", gallery.getAction());
        assertEquals("com.melbera.sticker.smile", gallery.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME"));
    }

    /** The com.android.view.detail deep link opens StickerDetailActivity; download, then use opens the gallery. */
    @Test
    public void stickerDetailFromDeepLinkDownloadsAndUses() throws Exception {
        Activity detail = deepLink("com.android.view.detail", stickerJson("com.melbera.sticker.heart", ""), 3,
                StickerDetailActivity.class);
        assertEquals("Pack", ((TextView) detail.findViewById(R.id.sticker_name)).getText().toString());
        EditorJobsTest.assertTappable(detail.findViewById(R.id.sticker_details_close));
        EditorJobsTest.assertTappable(detail.findViewById(R.id.iv_download));
        detail.findViewById(R.id.iv_category_download).performClick();
        await("heart pack registered", hasExtra("com.melbera.sticker.heart"));
        detail.findViewById(R.id.iv_category_download).performClick();
        AppStart.settle();
        Intent gallery = nextStarted(detail, GalleryActivity.class);
        assertNotNull(gallery);
        assertEquals("com.melbera.sticker.heart", gallery.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME"));
    }

    /** The filter store (camera entrance 2) lists the filter categories, each tile with a picture of its own that has a word on it; a category's icon opens CategoryDetailActivity on that category, whose download registers the category with its filters; then apply opens the gallery on that category, which the filter bar lists. */
    @Test
    public void filterCategoryDetailDownloadsAndApplies() throws Exception {
        Activity store = openStore(2);
        java.util.Map<String, android.graphics.Bitmap> tiles = new java.util.LinkedHashMap<>();
        Intent next = null;
        for (int page = 0; page < 2; page++) {
            for (View tile : visible(store, R.id.store_icon_selector)) {
                final android.widget.ImageView icon = (android.widget.ImageView) ((View) tile.getParent()).findViewById(R.id.store_icon);
                await("tile picture", new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return icon.getDrawable() != null;
                    }
                });
                tile.performClick();
                Intent opened = nextStarted(store, CategoryDetailActivity.class);
                if (opened != null && !tiles.containsKey(name(opened))) {
                    android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(icon.getWidth(), icon.getHeight(),
                            android.graphics.Bitmap.Config.ARGB_8888);
                    icon.draw(new android.graphics.Canvas(picture));
                    tiles.put(name(opened), picture);
                    next = next == null ? opened : next;
                }
            }
            // A finger scrolls the page down to the next row.
            ((RecyclerView) visible(store, R.id.list_view).get(0)).scrollBy(0, 2000);
            AppStart.settle();
        }
        assertEquals("each tile opens its category", java.util.Arrays.asList("Warm", "Cool", "Basic", "Artistic"),
                new ArrayList<>(tiles.keySet()));
        List<android.graphics.Bitmap> pictures = new ArrayList<>(tiles.values());
        for (int i = 0; i < pictures.size(); i++) {
            android.graphics.Bitmap picture = pictures.get(i);
            int ground = picture.getPixel(picture.getWidth() / 10, picture.getHeight() / 2), word = 0;
            for (int x = 0; x < picture.getWidth(); x++) {
                int pixel = picture.getPixel(x, picture.getHeight() / 2);
                word += Math.abs(android.graphics.Color.red(pixel) - android.graphics.Color.red(ground))
                        + Math.abs(android.graphics.Color.green(pixel) - android.graphics.Color.green(ground))
                        + Math.abs(android.graphics.Color.blue(pixel) - android.graphics.Color.blue(ground)) > 150 ? 1 : 0;
            }
            assertTrue("tile " + i + " has a word on its picture", word > 5);
            for (int j = 0; j < i; j++) {
                assertFalse("tiles " + j + " and " + i + " show the same picture", picture.sameAs(pictures.get(j)));
            }
        }
        assertEquals("com.melbera.filter.category.warm",
                ((StoreOnlineBean) next.getSerializableExtra("EXTRA_STORE_ONLINE_BEAN")).getPkgName());
        Activity detail = start(next);
        EditorJobsTest.assertTappable(detail.findViewById(R.id.iv_category_details_back));
        EditorJobsTest.assertTappable(detail.findViewById(R.id.iv_download));
        detail.findViewById(R.id.iv_category_download).performClick();
        await("warm category registered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ResourceDataManager.getInstance().isFilterInstalled("com.melbera.filter.sunny", "com.melbera.filter.category.warm");
            }
        });
        detail.findViewById(R.id.iv_category_download).performClick();
        AppStart.settle();
        Intent gallery = nextStarted(detail, GalleryActivity.class);
        assertNotNull(gallery);
        assertEquals("com.melbera.camera.action.PICK_TO_APPLY_FILTER", gallery.getAction());
        String category = gallery.getStringExtra("com.melbera.camera.extra.CATEGORY_ID");
        assertTrue("apply names the downloaded category", ResourceDataManager.getInstance().hasFilterCategory(category));
        boolean listed = false;
        for (com.melbera.camera.db.FilterCategoryBean bar : ResourceDataManager.getInstance().getFilterCategoriesForDisplay()) {
            listed |= category.equals(bar.getCategoryId());
        }
        assertTrue("the filter bar lists it", listed);
    }

    private static String name(Intent detail) {
        return ((StoreOnlineBean) detail.getSerializableExtra("EXTRA_STORE_ONLINE_BEAN")).getName();
    }

    /** The GIF row's "more" opens GifMoreActivity with the GIFs found by its tag; adding opens the gallery with the GIF pack. */
    @Test
    public void gifRowOpensGifMoreThenGallery() throws Exception {
        final Activity store = openStore(5);
        await("gif row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findType(store.getWindow().getDecorView(), StoreGifItem.class) != null;
            }
        });
        StoreGifItem row = findType(store.getWindow().getDecorView(), StoreGifItem.class);
        row.findViewById(R.id.title_more).performClick();
        Intent next = nextStarted(store, GifMoreActivity.class);
        assertNotNull(next);
        assertEquals("happy", next.getStringExtra("EXTRA_GIF_TITLE"));
        final Activity more = start(next);
        assertNotNull("the back button has art", ((android.widget.ImageView) more.findViewById(R.id.filter_store_top_back)).getDrawable());
        await("gifs listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) more.findViewById(R.id.rv_gif);
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        EditorJobsTest.assertTappable(more.findViewById(R.id.iv_category_download));
        more.findViewById(R.id.iv_category_download).performClick();
        Intent gallery = nextStarted(more, GalleryActivity.class);
        assertNotNull(gallery);
        assertEquals("com.melbera.photoeditor.sticker.gif", gallery.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME"));
        assertEquals("happy", gallery.getStringExtra("com.melbera.camera.extra.GIF_TITLE"));
    }

    /** A GIF tag the server holds no GIFs for: the request fails and the loading spinner gives way. */
    @Test
    public void gifMoreStopsLoadingWhenItsRequestFails() throws Exception {
        final Activity more = start(new Intent(RuntimeEnvironment.getApplication(), GifMoreActivity.class)
                .putExtra("EXTRA_GIF_TITLE", "nomatch"));
        await("loading ends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return more.findViewById(R.id.loading_layout).getVisibility() == View.GONE;
            }
        });
    }

    /** Coming back to the template store after its templates showed keeps them on screen. */
    @Test
    public void templateStoreKeepsItsTemplatesWhenResumed() throws Exception {
        ActivityController<TemplateStoreActivity> screen = Robolectric.buildActivity(TemplateStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateStoreActivity.class)).setup();
        visible(screen.get(), R.id.store_icon_selector);
        screen.pause().resume();
        AppStart.settle();
        assertFalse("the templates still show",
                find(screen.get().getWindow().getDecorView(), R.id.store_icon_selector, new ArrayList<View>()).isEmpty());
    }

    /** The com.android.view.activity deep link opens the template store; a template's detail downloads it as a magazine, then use opens the gallery's template mode. */
    @Test
    public void templateStoreFromDeepLinkDownloadsAndUses() throws Exception {
        Activity store = deepLink("com.android.view.activity", null, 0, TemplateStoreActivity.class);
        visible(store, R.id.store_icon_selector).get(0).performClick();
        Intent next = nextStarted(store, TemplateDetailActivity.class);
        assertNotNull(next);
        Activity detail = start(next);
        detail.findViewById(R.id.iv_category_download).performClick();
        await("template saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ResourceDataManager.getInstance().hasMagazine("com.melbera.template.polaroid");
            }
        });
        detail.findViewById(R.id.iv_category_download).performClick();
        AppStart.settle();
        Intent gallery = nextStarted(detail, GalleryActivity.class);
        assertNotNull(gallery);
        assertEquals("com.melbera.camera.action.SELECT_IMAGE_TO_TEMPLATE", gallery.getAction());
        assertEquals("com.melbera.template.polaroid", gallery.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME"));
    }

    /** The detail deep link with type 4 opens BackgroundDetailActivity; download registers the backgrounds, apply opens the collage pick. */
    @Test
    public void backgroundDetailFromDeepLinkDownloadsAndApplies() throws Exception {
        StoreDataManager.getInstance().loadData();
        await("catalogue", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StoreDataManager.getInstance().getCategory("301") != null;
            }
        });
        String json = "{\"id\":\"3001\",\"name\":\"Paper\",\"pkgName\":\"com.melbera.background.paper\",\"type\":2,"
                + "\"downUrl\":\"" + RES + "background_paper.zip\",\"icon\":\"" + RES + "img/background_paper.png\","
                + "\"childModules\":[{\"id\":\"3001\",\"name\":\"Pink\",\"pkgName\":\"com.melbera.background.pink\",\"type\":4},"
                + "{\"id\":\"3002\",\"name\":\"Mint\",\"pkgName\":\"com.melbera.background.mint\",\"type\":4}]}";
        Activity detail = deepLink("com.android.view.detail", json, 4, BackgroundDetailActivity.class);
        detail.findViewById(R.id.iv_category_download).performClick();
        await("backgrounds registered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ResourceDataManager.getInstance().hasBackground("Paper");
            }
        });
        detail.findViewById(R.id.iv_category_download).performClick();
        AppStart.settle();
        Intent gallery = nextStarted(detail, GalleryActivity.class);
        assertNotNull(gallery);
        assertEquals("com.melbera.camera.action.SELECT_IMAGE_TO_COLLAGE", gallery.getAction());
        assertEquals("Paper", gallery.getStringExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_CATEGORY_NAME"));
    }

    /** The store's downloaded button opens My downloads, which lists the downloaded pack; delete removes it. */
    @Test
    public void myDownloadsListsAndDeletesPack() throws Exception {
        Activity store = openStore(5);
        visible(store, R.id.store_download_layout).get(0).performClick();
        await("smile pack registered", hasExtra("com.melbera.sticker.smile"));
        store.findViewById(R.id.filter_store_top_my_filter).performClick();
        Intent next = nextStarted(store, MyFilterActivity.class);
        assertNotNull(next);
        Activity mine = start(next);
        ListView list = (ListView) mine.findViewById(R.id.sticker_my_list_view);
        int before = list.getAdapter().getCount();
        int row = -1;
        for (int i = 0; i < before; i++) {
            if ("com.melbera.sticker.smile".equals(pkgOf(list.getAdapter().getItem(i)))) {
                row = i;
            }
        }
        assertTrue("the downloaded pack is listed", row >= 0);
        View rowView = list.getAdapter().getView(row, null, list);
        ((ViewGroup) rowView).getChildAt(2).performClick();
        AppStart.settle();
        clickDialogButton(mine.getString(R.string.filter_store_delete_dialog_ok));
        assertFalse(ResourceDataManager.getInstance().hasExtra("com.melbera.sticker.smile"));
        assertEquals(before - 1, list.getAdapter().getCount());
    }

    private static String pkgOf(Object item) {
        return ((com.melbera.camera.db.ExtraBean) item).getPkgName();
    }

    /** A catalogue pack downloaded through the store's download manager, as its store type. */
    private static void downloadPack(final String id, int type, Callable<Boolean> done) throws Exception {
        StoreDataManager.getInstance().loadData();
        await("catalogue", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StoreDataManager.getInstance().getCategory(id) != null;
            }
        });
        StoreDownloadManager.getInstance().download(StoreDataManager.getInstance().getCategory(id), type);
        await("pack " + id, done);
    }

    /** The template store's downloaded button opens My templates; a drag to the top is stored as the new order, delete removes the template. */
    @Test
    public void myTemplatesReorderAndDeleteThroughResourceDataManager() throws Exception {
        final String polaroid = "com.melbera.template.polaroid";
        downloadPack(polaroid, 5, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ResourceDataManager.getInstance().hasMagazine(polaroid);
            }
        });
        java.io.File apk = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "mine.zip");
        assertTrue(apk.createNewFile());
        MagazineBean mine = new MagazineBean();
        mine.setName("Mine");
        mine.setPackageName("test.magazine.mine");
        mine.setApkUrl(apk.getPath());
        mine.setLocalIndex(9);
        ResourceDataManager.getInstance().saveMagazine(mine);

        Activity store = start(new Intent(RuntimeEnvironment.getApplication(), TemplateStoreActivity.class));
        store.findViewById(R.id.filter_store_top_my_filter).performClick();
        Intent next = nextStarted(store, MyTemplateActivity.class);
        assertNotNull(next);
        ActivityController<MyTemplateActivity> screen = Robolectric.buildActivity(MyTemplateActivity.class, next).setup();
        final ListView list = (ListView) screen.get().findViewById(R.id.sticker_my_list_view);
        await("templates listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= 2;
            }
        });
        int last = list.getAdapter().getCount() - 1;
        String moved = ((MagazineBean) list.getAdapter().getItem(last)).getPackageName();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(last), last, last);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, -1, 0));
        screen.pause();
        assertEquals(moved, ResourceDataManager.getInstance().getSortedMagazines(false).get(0).getPackageName());

        screen.resume();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (polaroid.equals(((MagazineBean) list.getAdapter().getItem(i)).getPackageName())) {
                ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(2).performClick();
            }
        }
        AppStart.settle();
        clickDialogButton(screen.get().getString(R.string.filter_store_delete_dialog_ok));
        assertFalse(ResourceDataManager.getInstance().hasMagazine(polaroid));
    }

    /** The deep link naming My backgrounds opens it; it lists the downloaded background pack and delete removes it. */
    @Test
    public void myBackgroundsFromDeepLinkListsAndDeletesPack() throws Exception {
        downloadPack("3001", 4, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ResourceDataManager.getInstance().hasBackground("Paper");
            }
        });
        Activity mine = deepLink("com.android.view.activity", null, 0, MyBackgroundActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.filter_my_list_view);
        int before = list.getAdapter().getCount();
        for (int i = 0; i < before; i++) {
            if ("Paper".equals(((BackgroundCategoryBean) list.getAdapter().getItem(i)).getName())) {
                ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(2).performClick();
            }
        }
        AppStart.settle();
        clickDialogButton(mine.getString(R.string.filter_store_delete_dialog_ok));
        assertFalse(ResourceDataManager.getInstance().hasBackground("Paper"));
        // Paper was the only pack besides the fixed "Color": the page turns to its empty view.
        assertEquals(1, before);
        assertEquals(View.GONE, list.getVisibility());
    }

    /** The sticker panel's inline download view downloads its pack and hides itself at 100 %. */
    @Test
    public void panelDownloadViewHidesWhenPackIsIn() throws Exception {
        Activity host = openStore(5);
        final StickerPanelDownloadView view = (StickerPanelDownloadView) View.inflate(host, R.layout.layout_sticker_download, null);
        view.bind("com.melbera.sticker.heart", 3, false);
        ((FrameLayout) host.findViewById(android.R.id.content)).addView(view);
        AppStart.settle();
        assertEquals(View.VISIBLE, view.getVisibility());
        view.findViewById(R.id.btn_sticker_download).performClick();
        await("panel view hidden", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.GONE;
            }
        });
        assertTrue(ResourceDataManager.getInstance().hasExtra("com.melbera.sticker.heart"));
    }

    /** An item priced for a rewarded video offers the video; the ad stand-in shows and closes without a reward, so the item stays locked and undownloaded. */
    @Test
    public void rewardItemStaysLockedWithoutReward() throws Exception {
        Activity detail = deepLink("com.android.view.detail",
                stickerJson("com.melbera.sticker.smile", ",\"price\":1"), 3, StickerDetailActivity.class);
        View watch = detail.findViewById(R.id.btn_watch_ad);
        assertEquals(View.VISIBLE, watch.getVisibility());
        watch.performClick();
        AppStart.settle();
        Thread.sleep(500);
        AppStart.settle();
        assertTrue(defaultpackage.RewardChecker.isRewardRequired(StoreOnlineBean.parse(
                stickerJson("com.melbera.sticker.smile", ",\"price\":1")), 3));
        assertEquals(View.VISIBLE, watch.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_category_download).getVisibility());
        assertFalse(ResourceDataManager.getInstance().hasExtra("com.melbera.sticker.smile"));
        assertEquals(1, StoreDownloadManager.getInstance().getStatus("com.melbera.sticker.smile"));
    }

    // ---- rules ----

    /** The filter store's last category, Artistic, while the server is down: its detail screen shows the failure and its download button again; nothing is registered. */
    @Test
    public void failedCategoryDownloadShowsFailure() throws Exception {
        Activity store = openStore(2);
        visible(store, R.id.store_icon_selector);
        // A finger scrolls the page down to the last row.
        ((RecyclerView) visible(store, R.id.list_view).get(0)).scrollBy(0, 2000);
        AppStart.settle();
        List<View> tiles = visible(store, R.id.store_icon_selector);
        tiles.get(tiles.size() - 1).performClick();
        Intent next = nextStarted(store, CategoryDetailActivity.class);
        StoreOnlineBean artistic = (StoreOnlineBean) next.getSerializableExtra("EXTRA_STORE_ONLINE_BEAN");
        assertEquals("Artistic", artistic.getName());
        final Activity detail = start(next);
        standin.StandInServer.stop();
        detail.findViewById(R.id.iv_category_download).performClick();
        await("failure toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AppStart.settle();
                return detail.getString(R.string.filter_download_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(ResourceDataManager.getInstance().hasFilterCategory(artistic.getPkgName()));
        assertEquals(View.GONE, detail.findViewById(R.id.progress_view).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_category_download).getVisibility());
    }

    /** A pack the server lacks: the screen shows the failure toast, the download state clears and nothing is registered or left on disk. */
    @Test
    public void failedDownloadShowsFailureAndRegistersNothing() throws Exception {
        final Activity detail = deepLink("com.android.view.detail", stickerJson("com.melbera.sticker.missing", ""), 3,
                StickerDetailActivity.class);
        detail.findViewById(R.id.iv_category_download).performClick();
        await("failure toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AppStart.settle();
                return detail.getString(R.string.filter_download_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(ResourceDataManager.getInstance().hasExtra("com.melbera.sticker.missing"));
        assertEquals(1, StoreDownloadManager.getInstance().getStatus("com.melbera.sticker.missing"));
        assertFalse(new java.io.File(defaultpackage.DownloadUtils.getFilePath(defaultpackage.DownloadUtils.downloadDir,
                "com.melbera.sticker.missing")).exists());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_category_download).getVisibility());
    }
}
