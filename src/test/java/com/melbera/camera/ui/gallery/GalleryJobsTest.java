package com.melbera.camera.ui.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.melbera.camera.AppStart;
import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.TestMedia;
import com.melbera.camera.gallery.common.GalleryCellItem;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.collage.CollageActivity;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJobsTest {
    private static final long DAY = 86400000L;
    private File camera;
    private File trips;

    @Before
    public void media() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TestMedia.install();
        camera = TestMedia.dcim("Camera");
        trips = TestMedia.dcim("Trips");
    }

    /**
     * ButterKnife's click debouncing re-enables clicks through a posted runnable; it runs here, so
     * the next test's bound buttons still answer.
     */
    @After
    public void idle() {
        AppStart.settle();
    }

    /** Three pictures, newest first: today in Camera, two days ago in Trips, 40 days ago in Camera. */
    private Uri[] threePictures() throws Exception {
        long now = System.currentTimeMillis();
        return new Uri[] {TestMedia.addImage(camera, "today.jpg", Color.RED, now),
                TestMedia.addImage(trips, "trip.jpg", Color.BLUE, now - 2 * DAY),
                TestMedia.addImage(camera, "old.jpg", Color.GREEN, now - 40 * DAY)};
    }

    /** The camera's last photo -> preview -> album button -> "My album" by date, "Other albums" by folder; a tap opens the preview. */
    @Test
    public void browseAlbums() throws Exception {
        threePictures();
        // CameraFragment.openLastPhoto starts the preview by its component alone.
        Intent lastPhoto = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class));
        Activity preview = Robolectric.buildActivity(PicturePreviewActivity.class, lastPhoto).setup().get();
        AppStart.settle();
        preview.findViewById(R.id.gallery_bt).performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        ListView list = awaitRows(gallery.findViewById(R.id.list));
        // Newest first, under date headers: today, then a weekday, then an older month.
        assertEquals(gallery.getString(R.string.today), ((defaultpackage.DateSectionHeader) list.getAdapter().getItem(0)).getTitle());
        assertEquals(3, cells(list).size());
        assertEquals(3, list.getAdapter().getCount() / 2);

        gallery.findViewById(R.id.other_album).performClick();
        final GridView folders = (GridView) gallery.findViewById(R.id.folder_gridview);
        TestHelp.waitUntil("folders (two)", new Callable<Boolean>() {
            public Boolean call() {
                return folders.getAdapter() != null && folders.getAdapter().getCount() == 2;
            }
        });
        layout(gallery);
        clickFirstChild(folders);
        ListView photos = awaitRows(gallery.findViewById(R.id.photo_list_layout_id).findViewById(R.id.list));
        assertEquals(2, cells(photos).size()); // the Camera folder: today.jpg and old.jpg

        // A tap opens the full-screen preview for a result.
        cells(photos).get(0).performClick();
        AppStart.settle();
        Intent open = started(gallery, PicturePreviewActivity.class);
        assertEquals(4, open.getIntExtra("entrance", 0));
    }

    /** Long-press starts selection; share lists the apps taking the pictures; delete removes files and rows. */
    @Test
    public void selectThenShareAndDelete() throws Exception {
        threePictures();
        ComponentName chat = shareApp("com.chat.app");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)).setup().get();
        ListView list = awaitRows(gallery.findViewById(R.id.list));
        cells(list).get(0).performLongClick();
        cells(list).get(1).performClick();
        AppStart.settle();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.checked_top_panel).getVisibility());

        gallery.findViewById(R.id.share).performClick();
        GridView apps = (GridView) gallery.findViewById(R.id.share_gridview);
        assertEquals(1, apps.getAdapter().getCount());
        layout(gallery);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        Intent sent = started(gallery, null);
        assertEquals(chat, sent.getComponent());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(2, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        cells(list).get(0).performLongClick();
        cells(list).get(1).performClick();
        gallery.findViewById(R.id.delete).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        final File today = new File(camera, "today.jpg");
        TestHelp.waitUntil("deleted", new Callable<Boolean>() {
            public Boolean call() {
                return !today.exists() && TestMedia.count("images") == 1;
            }
        });
        assertFalse(new File(trips, "trip.jpg").exists());
        assertTrue(new File(camera, "old.jpg").exists());
    }

    /** The full-screen preview swipes, deletes, shares through the share panel and opens the editor. */
    @Test
    public void fullScreenPreview() throws Exception {
        Uri[] pictures = threePictures();
        shareApp("com.chat.app");
        Intent fromGallery = new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class)
                .putExtra("entrance", 2).putExtra("position", 0);
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, fromGallery).setup().get();
        final ViewPager pager = (ViewPager) preview.findViewById(R.id.image_view);
        TestHelp.waitUntil("pages", new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
            }
        });
        pager.setCurrentItem(1, false);
        AppStart.settle();

        preview.findViewById(R.id.edit).performClick();
        Intent edit = started(preview, ImageEditActivity.class);
        assertEquals(pictures[1], edit.getData());

        preview.findViewById(R.id.share).performClick();
        AppStart.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        preview.findViewById(R.id.delete).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        TestHelp.waitUntil("deleted", new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter().getCount() == 2;
            }
        });
        assertFalse(new File(trips, "trip.jpg").exists());
        assertEquals(0, TestMedia.rowsFor("images", new File(trips, "trip.jpg").getAbsolutePath()));
    }

    /** Pick modes: home's edit opens the editor on the tapped picture; ACTION_PICK returns it; collage takes a selection. */
    @Test
    public void pickModes() throws Exception {
        threePictures();
        // Home's tv_edit: EntranceFragment calls startPickToEdit with its activity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryActivity.startPickToEdit(home, "edit");
        Intent pickToEdit = started(home, GalleryActivity.class);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pickToEdit).setup().get();
        ListView list = awaitRows(gallery.findViewById(R.id.list));
        cells(list).get(0).performClick();
        AppStart.settle();
        started(gallery, ImageEditActivity.class);

        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        list = awaitRows(gallery.findViewById(R.id.list));
        Uri first = ((com.melbera.camera.model.ThumbnailBean) ((List) list.getAdapter().getItem(1)).get(0)).getUri();
        cells(list).get(0).performClick();
        AppStart.settle();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(first, shadowOf(gallery).getResultIntent().getData());

        GalleryActivity.startSelectToCollage(home, "collage");
        gallery = Robolectric.buildActivity(GalleryActivity.class, started(home, GalleryActivity.class)).setup().get();
        list = awaitRows(gallery.findViewById(R.id.list));
        cells(list).get(0).performClick();
        cells(list).get(1).performClick();
        gallery.findViewById(R.id.select_next).performClick();
        AppStart.settle();
        Intent collage = started(gallery, CollageActivity.class);
        assertNotNull(collage.getExtras());
    }

    /** The share screen shows the picture, the share apps and "more"; continue returns home. */
    @Test
    public void shareScreen() throws Exception {
        Uri clip = Uri.fromFile(new File(TestMedia.dcim("Camera"), "clip.mp4"));
        TestMedia.addVideo(camera, "clip.mp4", 5000, System.currentTimeMillis());
        for (int i = 0; i < 8; i++) {
            shareApp("com.app" + i);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.melbera.camera.ui.share.ShareActivity.class)
                .putExtra("fromWhere", 2).putExtra("shareUri", clip);
        Activity share = Robolectric.buildActivity(com.melbera.camera.ui.share.ShareActivity.class, intent).setup().get();
        android.support.v7.widget.RecyclerView row = (android.support.v7.widget.RecyclerView) share.findViewById(R.id.share_rv);
        layout(share);
        assertEquals(8, row.getAdapter().getItemCount()); // seven apps and "more"
        row.getChildAt(0).performClick();
        Intent sent = started(share, null);
        assertEquals(clip, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        row.getLayoutManager().findViewByPosition(7).performClick();
        AppStart.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        share.findViewById(R.id.share_contitue_tv).performClick();
        started(share, com.melbera.camera.ui.entrance.EntranceActivity.class);
    }

    /** An empty album shows the empty view; its camera button opens the camera page. */
    @Test
    public void emptyAlbumOpensCamera() throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)).setup().get();
        final Activity g = gallery;
        TestHelp.waitUntil("empty view", new Callable<Boolean>() {
            public Boolean call() {
                View empty = g.findViewById(R.id.empty_gallery_layout_id);
                return empty != null && empty.getVisibility() == View.VISIBLE;
            }
        });
        gallery.findViewById(R.id.empty_gallery_layout_id).findViewById(R.id.empty_bt).performClick();
        Intent home = started(gallery, MainActivity.class);
        assertEquals(0, home.getIntExtra("com.melbera.camera.extra.PAGE", -1));
    }

    /**
     * Rules the pick modes rest on: a template short of pictures repeats the selection in order up
     * to its count; a full selection refuses one more pick. The screen is the 1080x1920 that
     * layout() lays out, so the window's own layout passes (after a photo loads) keep the third row.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void templateFillAndSelectionLimit() throws Exception {
        Uri[] pictures = threePictures();
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryActivity.startSelectToTemplate(store, "com.pack.template", 5, "template");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started(store, GalleryActivity.class)).setup().get();
        ListView list = awaitRows(gallery.findViewById(R.id.list));
        cells(list).get(0).performClick();
        cells(list).get(1).performClick();
        gallery.findViewById(R.id.select_next).performClick();
        AppStart.settle();
        Intent collage = started(gallery, CollageActivity.class);
        assertEquals("com.pack.template", collage.getStringExtra("IMAGE_TMEPLATE_PKG_NAME"));
        ArrayList<BitmapBean> images = collage.getBundleExtra("images").getParcelableArrayList("images");
        assertEquals(5, images.size());
        Uri[] expected = {pictures[0], pictures[1], pictures[0], pictures[1], pictures[0]};
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], images.get(i).uri);
        }
        // Back from the template screen, a third pick and Next again: the fill follows the new selection.
        cells(list).get(2).performClick();
        gallery.findViewById(R.id.select_next).performClick();
        AppStart.settle();
        images = started(gallery, CollageActivity.class).getBundleExtra("images").getParcelableArrayList("images");
        Uri[] again = {pictures[0], pictures[1], pictures[2], pictures[0], pictures[1]};
        for (int i = 0; i < 5; i++) {
            assertEquals(again[i], images.get(i).uri);
        }

        GalleryActivity.startSelectToTemplate(store, "com.pack.template", 2, "template");
        gallery = Robolectric.buildActivity(GalleryActivity.class, started(store, GalleryActivity.class)).setup().get();
        final ListView rows = awaitRows(gallery.findViewById(R.id.list));
        final Activity shown = gallery;
        TestHelp.waitUntil("three pictures", new Callable<Boolean>() {
            public Boolean call() {
                layout(shown);
                return cells(rows).size() >= 3;
            }
        });
        cells(rows).get(0).performClick();
        cells(rows).get(1).performClick();
        cells(rows).get(2).performClick();
        assertFalse(gallery.canSelectMore(0));
        assertEquals(((android.widget.TextView) gallery.findViewById(R.id.select_tips)).getText(),
                gallery.getString(R.string.select_photos, 2, 2));
    }

    /** A weekday section whose first picture is the album's last: long-pressing that picture selects it and its section. */
    @Test
    public void selectTheLastPictureAloneInItsWeekday() throws Exception {
        long now = System.currentTimeMillis();
        TestMedia.addImage(camera, "red.jpg", Color.RED, now);
        TestMedia.addImage(camera, "blue.jpg", Color.BLUE, now - 3 * DAY);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)).setup().get();
        ListView list = awaitRows(gallery.findViewById(R.id.list));
        cells(list).get(1).performLongClick();
        AppStart.settle();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.checked_top_panel).getVisibility());
        assertTrue(((defaultpackage.DateSectionHeader) list.getAdapter().getItem(2)).isSelected());
        assertFalse(((defaultpackage.DateSectionHeader) list.getAdapter().getItem(0)).isSelected());
    }

    /** Home's Edit opens the gallery; each cell shows its photo (a red and a blue one). */
    @Test
    public void cellsShowThePhotos() throws Exception {
        long now = System.currentTimeMillis();
        TestMedia.addImage(camera, "red.jpg", Color.RED, now);
        TestMedia.addImage(camera, "blue.jpg", Color.BLUE, now - 1000);
        standin.StandInServer.start();
        Activity splash = AppStart.launch();
        splash.findViewById(R.id.btn_privacy_check).performClick();
        Activity home = AppStart.follow(shadowOf(splash).getNextStartedActivity());
        home.findViewById(R.id.tv_edit).performClick();
        AppStart.settle();
        Activity gallery = AppStart.follow(shadowOf(home).getNextStartedActivity());
        final List<GalleryCellItem> shown = cells(awaitRows(gallery.findViewById(R.id.list)));
        assertEquals(2, shown.size());
        TestHelp.waitUntil("the red and the blue photo in the cells", new Callable<Boolean>() {
            public Boolean call() {
                AppStart.settle();
                return centre(shown.get(0).getThumbnail()) == Color.RED && centre(shown.get(1).getThumbnail()) == Color.BLUE;
            }
        });
        AppStart.save(gallery, new File("target/gallery-cells.png"));
    }

    // ------------------------------------------------------------------ helpers

    /** Installs an app whose activity takes pictures and videos by ACTION_SEND and SEND_MULTIPLE. */
    static ComponentName shareApp(String pkg) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".Send");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SEND);
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        filter.addDataType("video/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    /** The next intent the activity started for the class (skipping permission requests and such); fails if none. */
    static Intent started(Activity activity, Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && (cls == null ? !intent.getComponent().getPackageName().equals(activity.getPackageName())
                    : intent.getComponent().getClassName().equals(cls.getName()))) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + (cls == null ? "another app" : cls.getSimpleName()));
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        AppStart.settle();
    }

    static void clickFirstChild(ViewGroup group) {
        View child = group.getChildAt(0);
        if (child != null) {
            child.performClick();
            AppStart.settle();
        }
    }

    static ListView awaitRows(View view) throws Exception {
        final ListView list = (ListView) view;
        TestHelp.waitUntil("album rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        layout((Activity) list.getContext());
        return list;
    }

    /** The colour at the bitmap's centre, channels near 0 or 255 taken as such (a JPEG's colours drift a little). */
    static int centre(android.graphics.Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int[] rgb = {Color.red(c), Color.green(c), Color.blue(c)};
        for (int i = 0; i < 3; i++) {
            rgb[i] = rgb[i] > 224 ? 255 : rgb[i] < 32 ? 0 : rgb[i];
        }
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    static List<GalleryCellItem> cells(View root) {
        List<GalleryCellItem> found = new ArrayList<GalleryCellItem>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, List<GalleryCellItem> found) {
        if (view instanceof GalleryCellItem) {
            if (view.getVisibility() == View.VISIBLE) {
                found.add((GalleryCellItem) view);
            }
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }
}
