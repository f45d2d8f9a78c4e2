package defaultpackage;

import android.graphics.Bitmap;

import com.ox.gpuimage.GPUImageFilterGroup;

/**
 * One eye decoration (shadow, lashes or lens) warped onto the quadrilateral the user shaped over
 * the eye, drawn at the set intensity. It is a group of one drawing filter, so it can be added to
 * a view's filter chain as a group. chained is set for every eye filter after the first, and
 * standalone for one added to the view's chain directly rather than through EyeDecorationView's
 * group. Drawing on the frame it is given is the same in all cases.
 */
public class EyeWarpFilter extends GPUImageFilterGroup {
    private final OpacityFilter drawFilter = new OpacityFilter();
    /** Moves the quadrilateral up (positive) or down, in GL units (2 is the frame's height). */
    private float offset;
    private float[] vertices;

    public EyeWarpFilter(boolean chained) {
        this(chained, false);
    }

    public EyeWarpFilter(boolean chained, boolean standalone) {
        super();
        addFilter(drawFilter);
    }

    public void setBitmap(Bitmap bitmap) {
        drawFilter.setBitmap(bitmap);
    }

    public void setVertices(float[] vertices) {
        this.vertices = vertices.clone();
        applyVertices();
    }

    public void setOffset(float offset) {
        this.offset = offset;
        applyVertices();
    }

    public void setIntensity(float intensity) {
        drawFilter.setOpacity(intensity);
    }

    public float getIntensity() {
        return drawFilter.getOpacity();
    }

    private void applyVertices() {
        if (vertices == null) {
            return;
        }
        float[] moved = vertices.clone();
        for (int i = 1; i < moved.length; i += 2) {
            moved[i] += offset;
        }
        drawFilter.setVertices(moved);
    }
}
