package com.melbera.camera.ui.collage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;

import com.melbera.camera.R;
import com.melbera.camera.TestHelp;
import com.melbera.camera.TestMedia;
import com.melbera.camera.service.ViewDetailActivity;
import com.melbera.camera.AppStart;
import com.melbera.camera.ui.collage.freestyle.FreeStyleActivity;
import com.melbera.camera.ui.collage.freestyle.FreeStyleContainerView;
import com.melbera.camera.ui.image.FilterBarView;
import com.melbera.camera.ui.image.ImageCropActivity;
import com.melbera.camera.ui.image.ImageFilterActivity;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.gallery.common.GalleryCellItem;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.stash.container.ContainerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import defaultpackage.CanvasItem;
import defaultpackage.ImageItem;
import defaultpackage.Preferences;
import defaultpackage.ResourceDataManager;
import defaultpackage.StoreDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import static com.melbera.camera.ui.collage.CollageJobsTest.awaitStarted;
import static com.melbera.camera.ui.collage.CollageJobsTest.click;
import static com.melbera.camera.ui.collage.CollageJobsTest.openGallery;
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
        // The store catalogue, as the home screen loads it: filters and templates come from it.
        StoreDataManager.getInstance().loadData();
        TestHelp.waitUntil("catalogue", () -> StoreDataManager.getInstance().getModule("401") != null);
    }

    /**
     * Free style from two photos: ratio, border, background, add images, a photo's filter and 1:1
     * crop (filtered again, it keeps the crop), save writes a JPEG.
     */
    @Test
    public void freeStyle() throws Exception {
        TestMedia.addImage(TestMedia.dcim("Camera"), "a.jpg", Color.RED, System.currentTimeMillis() - 1000);
        TestMedia.addImage(TestMedia.dcim("Camera"), "b.jpg", Color.BLUE, System.currentTimeMillis());
        FreeStyleActivity free = openFreeStyle();
        final FreeStyleContainerView view = (FreeStyleContainerView) free.findViewById(R.id.free_style_layout);

        click(free, R.id.ratio_layout);
        click(free, R.id.border_layout);
        click(free, R.id.menu_background_layout);
        // Add images opens the gallery's add-to-free-style pick.
        click(free, R.id.image_layout);
        Intent add = shadowOf(free).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), add.getComponent().getClassName());

        // A photo's filter and crop: each screen is started for a result that changes the photo.
        // The view hit-tests raw (screen) points against the items' screen placement.
        CanvasItem top = view.getBeans().getLast();
        Matrix toScreen = new Matrix();
        top.getMatrix().invert(toScreen);
        float[] at = {top.getBounds().centerX(), top.getBounds().centerY()};
        toScreen.mapPoints(at);
        int[] origin = new int[2];
        view.getLocationOnScreen(origin);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, at[0], at[1], 0);
            e.offsetLocation(-origin[0], -origin[1]);
            view.dispatchTouchEvent(e);
        }
        AppStart.settle();
        final ImageItem photo = (ImageItem) view.getCurrentBean();
        Bitmap original = photo.getBitmap();
        filterPhoto(free);
        assertEquals("Amber", photo.getFilter().getName());
        assertTrue(photo.getBitmap() != original);

        original = photo.getBitmap();
        click(free, R.id.crop_layout);
        Intent toCrop = shadowOf(free).getNextStartedActivity();
        final ImageCropActivity crop = (ImageCropActivity) AppStart.follow(toCrop);
        TestHelp.waitUntil("crop shown", () -> {
            AppStart.settle();
            return crop.findViewById(R.id.confirm).isShown();
        });
        click(crop, R.id.crop_1_1);
        click(crop, R.id.confirm);
        TestHelp.waitUntil("crop saved", crop::isFinishing);
        shadowOf(free).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        final Bitmap filtered = original;
        TestHelp.waitUntil("cropped photo", () -> photo.getBitmap() != filtered);
        // 1:1 on the 4:3 photo: the filter chosen again renders the square crop, not the original.
        Bitmap cropped = photo.getBitmap();
        assertEquals(cropped.getWidth(), cropped.getHeight());
        filterPhoto(free);
        assertTrue(photo.getBitmap() != cropped);
        assertEquals(cropped.getWidth(), photo.getBitmap().getWidth());
        assertEquals(cropped.getHeight(), photo.getBitmap().getHeight());

        click(free, R.id.save);
        Intent preview = awaitStarted(free);
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        Cursor c = app.getContentResolver().query(preview.getData(), new String[]{"_data"}, null, null, null);
        assertTrue(c.moveToFirst());
        File saved = new File(c.getString(0));
        assertTrue(saved.getName().endsWith(".jpg"));
        assertTrue(saved.length() > 0);
    }

    /** A whole-collage filter tried and cancelled is gone: a photo added afterwards shows as it is. */
    @Test
    public void freeStyleFilterCancelled() throws Exception {
        TestMedia.addImage(TestMedia.dcim("Camera"), "a.jpg", Color.RED, System.currentTimeMillis() - 2000);
        TestMedia.addImage(TestMedia.dcim("Camera"), "b.jpg", Color.BLUE, System.currentTimeMillis() - 1000);
        FreeStyleActivity free = openFreeStyle();
        final FreeStyleContainerView view = (FreeStyleContainerView) free.findViewById(R.id.free_style_layout);

        click(free, R.id.ll_collage_filter);
        final RecyclerView filters = (RecyclerView) free.findViewById(R.id.filter_listview);
        TestHelp.waitUntil("filters listed", () -> {
            AppStart.settle();
            return filters.getChildCount() > 2;
        });
        final Bitmap before = ((ImageItem) view.getBeans().getFirst()).getBitmap();
        filters.getChildAt(2).performClick();
        TestHelp.waitUntil("collage filtered", () -> {
            AppStart.settle();
            return ((ImageItem) view.getBeans().getFirst()).getBitmap() != before;
        });
        // Cancel on the filter bar; then a green photo is added through the gallery's pick.
        click(free, R.id.cancel);
        TestMedia.addImage(TestMedia.dcim("Camera"), "c.jpg", Color.GREEN, System.currentTimeMillis());
        click(free, R.id.image_layout);
        Intent toAdd = shadowOf(free).getNextStartedActivity();
        final Activity add = AppStart.follow(toAdd);
        TestHelp.waitUntil("gallery cells", () -> !CollageJobsTest.find(add.getWindow().getDecorView(), GalleryCellItem.class, new ArrayList<GalleryCellItem>()).isEmpty());
        CollageJobsTest.find(add.getWindow().getDecorView(), GalleryCellItem.class, new ArrayList<GalleryCellItem>()).get(0).performClick();
        click(add, R.id.select_next);
        TestHelp.waitUntil("photo picked", add::isFinishing);
        shadowOf(free).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        TestHelp.waitUntil("photo added", () -> {
            AppStart.settle();
            return view.getBeans().size() == 3;
        });
        Bitmap added = ((ImageItem) view.getBeans().getLast()).getBitmap();
        int green = added.getPixel(added.getWidth() / 2, added.getHeight() / 2);
        assertTrue(Integer.toHexString(green), Color.green(green) > 230 && Color.red(green) < 30 && Color.blue(green) < 30);
    }

    /** An animated sticker's export: each frame shows only that frame of the sticker, not the ones before. */
    @Test
    @Config(shadows = JpegMp4Retriever.class)
    public void freeStyleStickerExport() throws Exception {
        TestMedia.addImage(TestMedia.dcim("Camera"), "a.jpg", Color.RED, System.currentTimeMillis() - 1000);
        TestMedia.addImage(TestMedia.dcim("Camera"), "b.jpg", Color.BLUE, System.currentTimeMillis());
        // A sticker of two 100 ms frames: the first clear, the second yellow.
        File sticker = new File(app.getCacheDir(), "s.gif");
        java.awt.image.IndexColorModel palette = new java.awt.image.IndexColorModel(1, 2,
                new byte[]{0, (byte) 255}, new byte[]{0, (byte) 255}, new byte[]{0, 0}, 0);
        javax.imageio.ImageWriter writer = javax.imageio.ImageIO.getImageWritersByFormatName("gif").next();
        try (javax.imageio.stream.ImageOutputStream out = javax.imageio.ImageIO.createImageOutputStream(sticker)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < 2; i++) {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_BYTE_BINARY, palette);
                int[] index = new int[40 * 30];
                java.util.Arrays.fill(index, i);
                image.getRaster().setSamples(0, 0, 40, 30, 0, index);
                writer.writeToSequence(new javax.imageio.IIOImage(image, null, null), null);
            }
            writer.endWriteSequence();
        }
        FreeStyleActivity free = openFreeStyle();
        click(free, R.id.ll_collage_sticker);
        // As in CollageVideoJobTest, the sticker is placed by the call a GIF page's click makes.
        ((ContainerView) free.findViewById(R.id.collage_container_view)).addAnimatedSticker(sticker.getPath());
        AppStart.settle();

        Intent preview = CollageVideoJobTest.saveAsVideo(free);
        Cursor c = app.getContentResolver().query(preview.getData(), new String[]{"_data"}, null, null, null);
        assertTrue(c.moveToFirst());
        MediaMetadataRetriever video = new MediaMetadataRetriever();
        video.setDataSource(c.getString(0));
        // Yellow shows in the 100 ms frame only; the 200 ms frame is the clear one again.
        int[] yellow = new int[3];
        for (int i = 0; i < 3; i++) {
            Bitmap frame = video.getFrameAtTime(i * 100000L, MediaMetadataRetriever.OPTION_CLOSEST);
            for (int y = 0; y < frame.getHeight(); y += 4) {
                for (int x = 0; x < frame.getWidth(); x += 4) {
                    int p = frame.getPixel(x, y);
                    yellow[i] += Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) < 100 ? 1 : 0;
                }
            }
        }
        assertEquals(0, yellow[0]);
        assertTrue("the yellow frame is in the export", yellow[1] > 100);
        assertEquals("the yellow frame is gone again", 0, yellow[2]);
    }

    /** The gallery's free-style pick of the two newest photos; returns the screen once both are placed. */
    private FreeStyleActivity openFreeStyle() throws Exception {
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent("com.melbera.camera.action.SELECT_IMAGE_TO_FREESTYLE").setClass(app, GalleryActivity.class))
                .setup().get();
        // The photos decode on the app's two worker threads; holding them until the screen has
        // laid out keeps a device's order (there the first layout comes before the decode ends).
        final CountDownLatch hold = new CountDownLatch(1);
        FreeStyleActivity free = (FreeStyleActivity) pickAndNext(gallery, 2, () -> {
            for (int i = 0; i < 2; i++) {
                AsyncTask.DUAL_THREAD_EXECUTOR.execute(() -> {
                    try {
                        hold.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        });
        hold.countDown();
        final FreeStyleContainerView view = (FreeStyleContainerView) free.findViewById(R.id.free_style_layout);
        TestHelp.waitUntil("photos placed", () -> view.getBeans().size() == 2);
        return free;
    }

    /** The selected photo's filter button: the filter screen's third filter (Amber), confirmed, comes back to the photo. */
    private static void filterPhoto(FreeStyleActivity free) throws Exception {
        click(free, R.id.filter_layout);
        Intent toFilter = shadowOf(free).getNextStartedActivity();
        final ImageFilterActivity filter = (ImageFilterActivity) AppStart.follow(toFilter);
        final RecyclerView filters = (RecyclerView) filter.findViewById(R.id.filter_listview);
        TestHelp.waitUntil("filters listed", () -> {
            AppStart.settle();
            return filters.getChildCount() > 2;
        });
        filters.getChildAt(2).performClick();
        TestHelp.waitUntil("filter chosen", () -> {
            AppStart.settle();
            return ((FilterBarView) filter.findViewById(R.id.filter_bar)).getCurrentFilterBean() != null;
        });
        click(filter, R.id.confirm);
        shadowOf(free).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /**
     * The template deep link downloads a template pack and opens the collage pick; the
     * magazine toggle lists the bundled template and the downloaded one; a template saves a JPEG.
     */
    @Test
    public void magazineCollage() throws Exception {
        TestHelp.waitUntil("bundled templates", () -> ResourceDataManager.getInstance().hasMagazine("com.melbera.magazine.sample"));
        TestMedia.addImage(TestMedia.dcim("Camera"), "a.jpg", Color.RED, System.currentTimeMillis() - 1000);
        TestMedia.addImage(TestMedia.dcim("Camera"), "b.jpg", Color.BLUE, System.currentTimeMillis());
        String pkg = "com.melbera.template.polaroid";
        Activity gallery = openGallery(new Intent("com.android.view.activity").setClass(app, ViewDetailActivity.class)
                .putExtra("storeBean", "{\"id\":\"" + pkg + "\",\"pkgName\":\"" + pkg + "\",\"type\":7,\"param\":\"2\"}")
                .putExtra("type", 5).putExtra("bean_from", 1)
                .putExtra("key_activity_class", GalleryActivity.class.getCanonicalName()).putExtra("key_int_param", 1));
        TestHelp.waitUntil("template downloaded", () -> ResourceDataManager.getInstance().hasMagazine(pkg));
        CollageActivity collage = (CollageActivity) pickAndNext(gallery, 2);

        assertEquals(View.VISIBLE, collage.findViewById(R.id.magazine_puzzle_layout).getVisibility());
        click(collage, R.id.magazine_puzzle_layout);
        RecyclerView list = (RecyclerView) collage.findViewById(R.id.collage_magazine_listview);
        CollageJobsTest.layOut(list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        final MagazineCollageRelativeLayout layout = (MagazineCollageRelativeLayout) collage.findViewById(R.id.magazine_layout);
        TestHelp.waitUntil("template cells", () -> layout.getChildCount() >= 2);
        assertEquals(View.VISIBLE, layout.getVisibility());

        click(collage, R.id.save);
        Intent preview = awaitStarted(collage);
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        Cursor c = app.getContentResolver().query(preview.getData(), new String[]{"_data"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertTrue(new File(c.getString(0)).length() > 0);
    }
}
