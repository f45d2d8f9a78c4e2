package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.melbera.camera.db.FilterBean;

/**
 * A photo on the free style canvas, placed by a BitmapTransform inside the canvas bounds, with
 * the filter it was drawn with.
 */
public class ImageItem extends AdjustableItem {

    private Bitmap bitmap;
    private BitmapTransform transform;
    private FilterBean filter;

    public ImageItem(RectF bound, float scale, Bitmap bitmap, BitmapTransform transform) {
        super(transform.place(bound, aspectOf(bitmap)), null, transform.rotation);
        this.bitmap = bitmap;
        this.transform = transform;
    }

    private static float aspectOf(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 ? 1.0F : bitmap.getHeight() * 1.0F / bitmap.getWidth();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** A new picture in the same place, the height following its aspect. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        RectF bounds = getBounds();
        float height = bounds.width() * aspectOf(bitmap);
        float cy = bounds.centerY();
        bounds.top = cy - height / 2;
        bounds.bottom = cy + height / 2;
        transform(new RectF(bounds), 0, 0);
    }

    public BitmapTransform getTransform() {
        return transform;
    }

    /** Moves the picture to a new place in the (possibly new) bounds. */
    public void applyTransform(RectF bound, float scale, BitmapTransform transform) {
        this.transform = transform;
        transform(transform.place(bound, aspectOf(bitmap)), 0, 0);
        setRotation(transform.rotation);
    }

    /** Keeps the picture's place in new bounds. */
    public void updateBound(RectF bound, float scale) {
        transform(transform.place(bound, aspectOf(bitmap)), 0, 0);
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
}
