package defaultpackage;

/**
 * The straight line through two points, for angle calculations.
 */
public class LineInfo {

    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    public LineInfo(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public boolean isVertical() {
        return x1 == x2;
    }

    public boolean isHorizontal() {
        return y1 == y2;
    }

    /**
     * Only meaningful for a line that is not vertical.
     */
    public double getSlope() {
        return (double) (y2 - y1) / (x2 - x1);
    }
}
