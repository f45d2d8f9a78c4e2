/*
 * Static planar helpers. They compute the angle at one of three points using the law of cosines,
 * and a quadrant index from a direction vector. They turn a line's slope and that quadrant into an
 * angle from 0 to 360 degrees, give a cosine-based length ratio for a rotated w×h box, and return
 * the bounding rectangle of four points. None of the methods keep state, so they can be called in
 * any order.
 */
package defaultpackage;

import android.graphics.RectF;

public class GeometryUtils {
    /**
     * Returns the angle in degrees at (x1, y1) between the ray to (x2, y2) and the ray to (px,
     * py); dA is the side opposite that vertex. Example: (0,0), (1,0) and p=(0,1) give dA=√2 and
     * dB=dC=1, so the cosine is 0 and the result is 90.
     */
    public static double angleBetweenPoints(float x1, float y1, float x2, float y2, float px, float py) {
        float ax = px - x2;
        float ay = py - y2;
        double dA = Math.sqrt(ax * ax + ay * ay);

        ax = px - x1;
        ay = py - y1;
        double dB = Math.sqrt(ax * ax + ay * ay);

        ax = x1 - x2;
        ay = y1 - y2;
        double dC = Math.sqrt(ax * ax + ay * ay);

        // The cosine is clamped to [-1, 1] so float rounding cannot push acos out of its range. If
        // either ray has zero length, the quotient is 0/0 and the result is NaN.
        double angleA = Math.toDegrees(Math.acos(Math.max(Math.min((dB * dB + dC * dC - dA * dA)
                / (dB * 2.0 * dC), 1.0), -1.0)));
        return angleA;
    }

    /**
     * Each axis belongs to one quadrant: dx>0 with dy<=0 is 1, dx<=0 with dy<0 is 2, dx<0 with
     * dy>=0 is 3, and dx>=0 with dy>0 is 4. Only (0, 0) returns 0.
     */
    public static int getQuadrant(float dx, float dy) {
        if (dx > 0 && dy <= 0) {
            return 1;
        }
        if (dx <= 0 && dy < 0) {
            return 2;
        }
        if (dx < 0 && dy >= 0) {
            return 3;
        }
        if (dx >= 0 && dy > 0) {
            return 4;
        }
        return 0;
    }

    // 计算出长度缩放比例
    public static float projectedLength(float radianOffset, float w, float h) {
        // 如果w<=h
        if (w <= h) {
            // radianOffset passes through toRadians, so it is read in degrees, and its sign is
            // dropped. At offset 0 both branches give 1; for w<=h, diag·cos(atan(h/w)) equals w,
            // which is then divided by w.
            return (float) (Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2)) * Math
                    .cos(Math.atan(h / w) - Math.toRadians(Math.abs(radianOffset))))
                    / w;
        } else {
            return (float) (Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2))
                    * Math.cos(Math.toRadians(90) - Math.atan(h / w) - Math.toRadians(Math.abs(radianOffset)))) / h;
        }
    }

    /**
     * 由斜率得到角度
     */
    public static double computeAngle(LineInfo line, int quadrant) {
        // Axis-aligned lines take the start angle of their quadrant (0, 90, 180 or 270). Quadrant
        // 0 or any other value gives 0 here, and the unshifted angle in the sloped case.
        double angle = 0;
        if (line.isVertical() || line.isHorizontal()) {
            switch (quadrant) {
                case 1:
                    break;

                case 2:
                    angle = 90;
                    break;

                case 3:
                    angle = 180;
                    break;

                case 4:
                    angle = 270;
                    break;

                default:
                    break;
            }
            return angle;
        }
        double k = line.getSlope();
        // This gives 0 to 90 degrees from |slope|, which the switch maps into the quadrant.
        // Example: slope 1 in quadrant 3 gives 45, then 225.
        angle = Math.abs(Math.toDegrees(Math.atan(k)));
        switch (quadrant) {
            case 1:
                break;

            case 2:
                angle = 180 - angle;
                break;

            case 3:
                angle = 180 + angle;
                break;

            case 4:
                angle = 360 - angle;
                break;

            default:
                break;
        }
        return angle;
    }

    /**
     * 由四个点取外边界
     */
    public static RectF unionBounds(float[] p1, float[] p2, float[] p3, float[] p4) {
        // The rectangle starts as the single point p1 and the union calls widen it, so the result
        // is the tightest box around the four points. Each array needs at least two entries.
        RectF bounds = new RectF();
        bounds.set(p1[0], p1[1],
                p1[0], p1[1]);
        bounds.union(p2[0], p2[1]);
        bounds.union(p3[0], p3[1]);
        bounds.union(p4[0], p4[1]);
        return bounds;
    }

}
