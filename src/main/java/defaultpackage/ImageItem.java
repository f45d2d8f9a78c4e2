package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.melbera.camera.db.FilterBean;

/**
 * A photo on the free style canvas (type 3), placed by a BitmapTransform inside the canvas
 * bounds, with the filter its bitmap was made with.
 */
public class ImageItem extends RectCanvasItem {

    private final RectF bound = new RectF();
    private Bitmap bitmap;
    private FilterBean filter;

    public ImageItem(RectF bound, float scale, Bitmap bitmap, BitmapTransform transform) {
        this.bitmap = bitmap;
        applyTransform(bound, scale, transform);
    }

    private float aspect() {
        return bitmap == null || bitmap.getWidth() == 0 ? 1 : bitmap.getHeight() * 1f / bitmap.getWidth();
    }

    /** Puts the photo where transform says inside bound. */
    public void applyTransform(RectF bound, float scale, BitmapTransform transform) {
        this.bound.set(bound);
        place(bound, transform, aspect());
    }

    /** Keeps the photo's place relative to the canvas bounds when they change. */
    public void updateBound(RectF bound, float scale) {
        BitmapTransform transform = transformIn(this.bound);
        applyTransform(bound, scale, transform);
    }

    public BitmapTransform getTransform() {
        return transformIn(bound);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public FilterBean getFilter() {
        return filter;
    }

    public void setFilter(FilterBean filter) {
        this.filter = filter;
    }

    public void clearFilter() {
        filter = null;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The bitmap belongs to the caller, which may still show it. */
    @Override
    public void release() {
        bitmap = null;
    }
}
