package defaultpackage;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.melbera.camera.model.ThumbnailBean;

/**
 * Hooks between the gallery screen and its two pages. The pages (GalleryFragment,
 * OtherGalleryFragment) answer the page hooks that the activity calls on the current page; the
 * activity answers the screen hooks a page hands up. Each side overrides the hooks it handles;
 * the others do nothing.
 */
public interface GalleryCallback {

    // Page hooks, called by GalleryActivity on the current page.

    /** Top-left back button; true when the page consumed it. */
    default boolean onLongClick2(View v) {
        return false;
    }

    /** Cancel button of the selection bar. */
    default void onViewClick(View v) {
    }

    /** Share button of the selection bar. */
    default void onItemClick2(View v) {
    }

    /** Delete button of the selection bar. */
    default void onViewLongClick(View v) {
    }

    /**
     * The page's photo grid adapter (a ListGridAdapter), or null before its first load. Typed by
     * the caller, as the adapter class belongs to the gallery screen.
     */
    default <A extends BaseAdapter> A getAdapter() {
        return null;
    }

    /** The page becomes current: reload if it is marked for it. */
    default void onEnterMode() {
    }

    /** Reload the page if it is marked for reloading. */
    default void onExitMode() {
    }

    /** Marks the page for reloading (true) or clears the mark. */
    default void setSelectMode(boolean selectMode) {
    }

    /** Media changed on the device: reload now. */
    default void onDestroyView2() {
    }

    /** Opens the full-screen preview of the thumbnail, for a result under requestCode. */
    default void onThumbnailClick(ThumbnailBean thumbnail, int requestCode) {
    }

    /** How many items the page shows. */
    default int getLayoutId() {
        return 0;
    }

    boolean onKeyUp(int keyCode, KeyEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    // Screen hooks, handed up by a page to the activity.

    /** Shows the "detecting" cover while a picked face is checked. */
    default void showDetecting() {
    }

    default void hideDetecting() {
    }

    default void onShow() {
    }

    default void onHide() {
    }

    default void onGalleryReset() {
    }

    default void onGalleryRefresh() {
    }
}
