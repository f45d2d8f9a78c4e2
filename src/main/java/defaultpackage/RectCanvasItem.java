package defaultpackage;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The geometry that the canvas items drawn from one bitmap share: bounds in canvas coordinates,
 * a rotation about their centre, mirror factors and the handle rects the containers hit-test.
 */
public abstract class RectCanvasItem implements CanvasItem {

    /** Radius of the round handles drawn at the item's corners. */
    public static final float HANDLE_RADIUS = DensityUtils.dpToPx(AppContext.getContext(), 12.0f);
    /** Items are never scaled narrower than this. */
    public static final float minWidth = DensityUtils.dpToPx(AppContext.getContext(), 30.0f);
    /** Width of the stretch strips along the sides. */
    private static final float STRIP = HANDLE_RADIUS;

    protected RectF bounds = new RectF();
    protected float rotation;
    private final Matrix matrix = new Matrix();
    private final RectF leftRect = new RectF();
    private final RectF rightRect = new RectF();
    private final RectF topRect = new RectF();
    private final RectF bottomRect = new RectF();
    private final RectF rotateRect = new RectF();
    private final RectF closeRect = new RectF();
    private final RectF settingRect = new RectF();
    protected float flipX = 1;
    protected float flipY = 1;

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public RectF getDisplayRect() {
        return bounds;
    }

    @Override
    public Matrix getMatrix() {
        matrix.setRotate(-rotation, bounds.centerX(), bounds.centerY());
        return matrix;
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public void rotate(float angle) {
        rotation += angle;
    }

    /** Scales about the centre; a scale that would go below minWidth is dropped. */
    @Override
    public void scale(float factor) {
        float width = bounds.width() * factor;
        if (width < minWidth || Float.isNaN(factor) || Float.isInfinite(factor)) {
            return;
        }
        float height = bounds.height() * factor;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        bounds.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        updateHandles();
    }

    @Override
    public void translate(float dx, float dy) {
        bounds.offset(dx, dy);
        updateHandles();
    }

    @Override
    public void resize(float x1, float y1, float x2, float y2) {
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        double d1 = Math.hypot(x1 - cx, y1 - cy);
        double d2 = Math.hypot(x2 - cx, y2 - cy);
        if (d1 > 0) {
            scale((float) (d2 / d1));
        }
        double a1 = Math.toDegrees(Math.atan2(y1 - cy, x1 - cx));
        double a2 = Math.toDegrees(Math.atan2(y2 - cy, x2 - cx));
        rotate((float) (a2 - a1));
    }

    @Override
    public void transform(RectF rect, float dx, float dy) {
        bounds.set(rect.left - dx, rect.top - dy, rect.right - dx, rect.bottom - dy);
        updateHandles();
    }

    // Stretching moves one side along the item's own axes; a side never passes minWidth.

    @Override
    public void stretchLeft(float distance) {
        if (bounds.width() - distance >= minWidth) {
            bounds.left += distance;
            updateHandles();
        }
    }

    @Override
    public void stretchRight(float distance) {
        if (bounds.width() + distance >= minWidth) {
            bounds.right += distance;
            updateHandles();
        }
    }

    @Override
    public void stretchTop(float distance) {
        if (bounds.height() - distance >= minWidth) {
            bounds.top += distance;
            updateHandles();
        }
    }

    @Override
    public void stretchBottom(float distance) {
        if (bounds.height() + distance >= minWidth) {
            bounds.bottom += distance;
            updateHandles();
        }
    }

    /** The container draws the selection frame and handles. */
    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public void setFlip(boolean isX, float value) {
        if (isX) {
            flipX = value;
        } else {
            flipY = value;
        }
    }

    @Override
    public float getFlipX() {
        return flipX;
    }

    @Override
    public float getFlipY() {
        return flipY;
    }

    @Override
    public RectF getLeftRect() {
        return leftRect;
    }

    @Override
    public RectF getRightRect() {
        return rightRect;
    }

    @Override
    public RectF getTopRect() {
        return topRect;
    }

    @Override
    public RectF getBottomRect() {
        return bottomRect;
    }

    @Override
    public RectF getRotateRect() {
        return rotateRect;
    }

    @Override
    public RectF getCloseRect() {
        return closeRect;
    }

    @Override
    public RectF getSettingRect() {
        return settingRect;
    }

    /** Places the item by transform inside bound, keeping the height-to-width aspect. */
    protected void place(RectF bound, BitmapTransform transform, float aspect) {
        bounds.set(transform.place(bound, aspect));
        rotation = transform.rotation;
        updateHandles();
    }

    /** Where the item sits now, relative to bound. */
    protected BitmapTransform transformIn(RectF bound) {
        return new BitmapTransform((bounds.centerX() - bound.left) / bound.width(),
                (bounds.centerY() - bound.top) / bound.height(), bounds.width() / bound.width(), rotation);
    }

    /**
     * Close at the top-left corner, rotate at the bottom-right, setting at the bottom-left; the
     * stretch strips run along the middle of each side. All in the item's unrotated frame.
     */
    protected void updateHandles() {
        float r = HANDLE_RADIUS;
        closeRect.set(bounds.left - r, bounds.top - r, bounds.left + r, bounds.top + r);
        rotateRect.set(bounds.right - r, bounds.bottom - r, bounds.right + r, bounds.bottom + r);
        settingRect.set(bounds.left - r, bounds.bottom - r, bounds.left + r, bounds.bottom + r);
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        leftRect.set(bounds.left - STRIP, cy - r, bounds.left + STRIP, cy + r);
        rightRect.set(bounds.right - STRIP, cy - r, bounds.right + STRIP, cy + r);
        topRect.set(cx - r, bounds.top - STRIP, cx + r, bounds.top + STRIP);
        bottomRect.set(cx - r, bounds.bottom - STRIP, cx + r, bounds.bottom + STRIP);
    }
}
