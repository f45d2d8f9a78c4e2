package defaultpackage;

import android.graphics.RectF;

/**
 * Where a picture sits on the free style canvas, relative to the canvas bounds: its centre
 * (fractions of the bounds), its width (a fraction of the bounds' width) and its rotation.
 */
public class BitmapTransform {
    public final float centerX;
    public final float centerY;
    public final float width;
    public final float rotation;

    public BitmapTransform(float centerX, float centerY, float width, float rotation) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.rotation = rotation;
    }

    /** The rectangle of a picture with the given height-to-width aspect inside bound. */
    public RectF place(RectF bound, float aspect) {
        float w = bound.width() * width;
        float h = w * aspect;
        float cx = bound.left + bound.width() * centerX;
        float cy = bound.top + bound.height() * centerY;
        return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }
}
