package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ox.gpuimage.GPUImageFilter;

/**
 * Draws a sticker bitmap over the frame inside a quadrilateral, at the set opacity. The vertices
 * are the sticker's four corners (top-left, top-right, bottom-right, bottom-left) in GL
 * coordinates: -1..1 across the frame, y pointing up.
 */
public class OpacityFilter extends GPUImageFilter {
    private Bitmap bitmap;
    private float[] vertices;
    private float opacity = 1.0f;

    public OpacityFilter() {
        super();
    }

    /** A new filter with the same bitmap, vertices and opacity. */
    public OpacityFilter(OpacityFilter other) {
        this();
        bitmap = other.bitmap;
        vertices = other.vertices == null ? null : other.vertices.clone();
        opacity = other.opacity;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setVertices(float[] vertices) {
        this.vertices = vertices.clone();
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public float getOpacity() {
        return opacity;
    }

    @Override
    public Bitmap filterBitmap(Bitmap source) {
        Bitmap result = super.filterBitmap(source);
        if (bitmap == null || bitmap.isRecycled() || vertices == null || vertices.length != 8) {
            return result;
        }
        float w = result.getWidth();
        float h = result.getHeight();
        float[] dst = new float[8];
        for (int i = 0; i < 8; i += 2) {
            dst[i] = (vertices[i] + 1f) * 0.5f * w;
            dst[i + 1] = (1f - vertices[i + 1]) * 0.5f * h;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float[] src = {0, 0, bw, 0, bw, bh, 0, bh};
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
            return result;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, opacity)) * 255));
        new Canvas(result).drawBitmap(bitmap, matrix, paint);
        return result;
    }
}
