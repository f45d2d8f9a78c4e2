package defaultpackage;

import java.util.ArrayList;

/**
 * One cell outline of a collage template: a closed polygon whose points are fractions (0..1) of
 * the collage's width and height.
 */
public class Contour {

    private final ArrayList<PointOffsetCallback> points = new ArrayList<>();

    public void addPoint(float x, float y) {
        points.add(new PointOffsetCallback(x, y));
    }

    public int getPointCount() {
        return points.size();
    }

    public PointOffsetCallback getPoint(int index) {
        return points.get(index);
    }

    /**
     * The point in drawing coordinates of a width x height area. dir mirrors the template: bit 1
     * left-right, bit 2 top-bottom.
     */
    public PointOffsetCallback getScaledPoint(int index, float width, float height, int dir) {
        PointOffsetCallback p = points.get(index);
        float x = (dir & 1) != 0 ? 1 - p.x : p.x;
        float y = (dir & 2) != 0 ? 1 - p.y : p.y;
        return new PointOffsetCallback(x * width, y * height);
    }

    public Contour copy() {
        Contour contour = new Contour();
        for (PointOffsetCallback p : points) {
            contour.addPoint(p.x, p.y);
        }
        return contour;
    }
}
