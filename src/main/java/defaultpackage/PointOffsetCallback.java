package defaultpackage;

/**
 * A point of a collage template contour. As a callback it receives the offset from a touch to
 * the point that was hit, which it keeps.
 */
public class PointOffsetCallback {
    public float x;
    public float y;
    public float offsetX;
    public float offsetY;

    public PointOffsetCallback() {
    }

    public PointOffsetCallback(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void onOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public boolean isSamePoint(PointOffsetCallback other) {
        return other != null && x == other.x && y == other.y;
    }
}
