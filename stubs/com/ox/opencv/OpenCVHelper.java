// Stand-in for the maker's native OpenCV wrapper (com.ox.opencv): no native edge detection here,
// so cannyImg finds no edges; points handed in are kept and searched for the nearest one.
package com.ox.opencv;

import android.graphics.Bitmap;
import android.graphics.Point;

public class OpenCVHelper {
    private static Object[] points;

    /** Edge points of the image, one array per contour; null when none were found. */
    public static Point[][] cannyImg(Bitmap bitmap, Object options) {
        return null;
    }

    public static synchronized void setAllPoint(Object[] allPoints) {
        points = allPoints;
    }

    public static synchronized void clearAllPoint() {
        points = null;
    }

    /** The kept point nearest to (x, y) within radius, or null. */
    public static synchronized Point edgeAdjust(int x, int y, int radius, int tolerance, int smoothing) {
        if (points == null) {
            return null;
        }
        Point nearest = null;
        long best = (long) radius * radius;
        for (Object o : points) {
            Point p = (Point) o;
            long dx = p.x - x;
            long dy = p.y - y;
            long d = dx * dx + dy * dy;
            if (d <= best) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }
}
