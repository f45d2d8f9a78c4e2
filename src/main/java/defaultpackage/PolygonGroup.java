/*
 * A shape made of several contours, each paired with the style at the same index, used to find
 * where the edges of one chosen contour may be dragged. computeDragPoints walks every edge of the
 * other contours and skips edges on the 0 or 1 border lines. For each vertex of the chosen contour
 * that matches an edge endpoint, it compares the neighboring edges with segmentsParallel. Each
 * match adds a DragPoint at the middle of the chosen contour's scaled edge. copy duplicates the
 * contours but shares the style objects.
 */
package defaultpackage;

import com.melbera.camera.image.collage.templet.DragPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合多边形
 */
public class PolygonGroup{
    // 图形类型
    private int shapeType;

    /**
     * When true, computeDragPoints returns an empty list.
     */
    private boolean closed;
    /**
     * Both add methods keep contours and styles the same length, and count equals contours.size()
     * after each add.
     */
    private ArrayList<Contour> contours;
    private ArrayList<ContourStyle> styles;
    private int count;

    public PolygonGroup(int type) {

        shapeType = type;
        contours = new ArrayList<Contour>();
        styles = new ArrayList<ContourStyle>();
        count = 0;
    }

    /**
     * An index at or past count gives null; a negative index still reaches ArrayList.get and
     * throws.
     */
    public Contour getContour(int index) {
        if (index < count) {
            return contours.get(index);
        }
        return null;
    }

    public void setClosed(boolean isClosed) {
        closed = isClosed;
    }
    
    public boolean isClosed() {
        return closed;
    }

    public ContourStyle getStyle(int index) {
        if (index < count) {
            return styles.get(index);
        }
        return null;
    }

    /**
     * The contour is paired with a new default style so both lists stay the same length.
     */
    public void addContour(Contour contour) {

        contours.add(contour);
        styles.add(new ContourStyle());
        count = contours.size();
    }

    public void addContourWithStyle(Contour contour, ContourStyle style) {

        contours.add(contour);
        styles.add(style);
        count = contours.size();
    }

    public boolean hasType(int type) {
        return shapeType == type;
    }

    public int getCount() {
        return count;
    }

    /**
     * 计算出可拖动的点
     */
    public List<DragPoint> computeDragPoints(Contour processingContour, float drawWidth, float drawHeight, int dir) {

        // A closed group, a null contour, or a contour that equals none in this group all get an
        // empty list.
        List<DragPoint> points = new ArrayList<DragPoint>();
        if (isClosed() || processingContour == null) {
            return points;
        }

        int processingIndex = -1;
        for (int i = 0; i < count; i++) {
            if (processingContour.equals(getContour(i))) {
                processingIndex = i;
                break;
            }
        }
        if (processingIndex == -1) {
            return points;
        }

        for (int i = 0; i < count; i++) {
            if (i != processingIndex) {
                Contour c = getContour(i);
                int cpc = c.getPointCount();
                for (int j = 0; j < cpc; j++) {

                    // Indices wrap around the contour. For cpc=4 and j=3, laterJ=0, preJ=2 and
                    // twoLaterJ=1; for j=0, preJ=3.
                    int laterJ = j + 1 >= cpc ? 0 : j + 1;
                    int preJ = j - 1;
                    preJ = (preJ < 0) ? cpc - 1 : preJ;
                    int twoLaterJ = laterJ + 1;
                    boolean analyHor = false;
                    boolean analyVer = false;
                    twoLaterJ = twoLaterJ >= cpc ? 0 : twoLaterJ;

                    PointOffsetCallback p1 = c.getPoint(j);
                    PointOffsetCallback p2 = c.getPoint(laterJ);
                    PointOffsetCallback p3 = c.getPoint(preJ);
                    PointOffsetCallback p4 = c.getPoint(twoLaterJ);

                    // An edge whose endpoints share an x of exactly 0 or 1, or a y of exactly 0 or
                    // 1, lies on a border line and is skipped, so border edges never produce drag
                    // points.
                    if (p1.x == p2.x && (p2.x == 0 || p2.x == 1)) {
                        analyHor = true;
                    }

                    if (p1.y == p2.y && (p2.y == 0 || p2.y == 1)) {
                        analyVer = true;
                    }

                    if (analyHor || analyVer) {
                        continue;
                    }

                    int tempCPC = processingContour.getPointCount();
                    for (int tempJ = 0; tempJ < tempCPC; tempJ++) {

                        boolean checked = false;
                        int tempPL = tempJ + 1;
                        tempPL = (tempPL >= tempCPC ? 0 : tempPL);
                        int tempPP = tempJ - 1;
                        tempPP = (tempPP < 0 ? tempCPC - 1 : tempPP);
                        int tempPPP = tempPL + 1;
                        tempPPP = (tempPPP >= tempCPC ? 0 : tempPPP);
                        PointOffsetCallback tp1 = processingContour.getPoint(tempJ);
                        PointOffsetCallback tp2 = processingContour.getPoint(tempPL);
                        PointOffsetCallback tp3 = processingContour.getPoint(tempPP);
                        PointOffsetCallback tp4 = processingContour.getPoint(tempPPP);
                        // If vertex tempJ of the chosen contour coincides with p1, the edges p3→p1
                        // and tp3→tp1 are compared. If it coincides with p2, the segment is built
                        // reversed, so edge p2→p4 is compared with tp3→tp1.
                        if (p1.isSamePoint(tp1)) {
                            Segment s1 = new Segment(p1, p2, p3, p4);
                            Segment s2 = new Segment(tp1, tp2, tp3, tp4);
                            checked = segmentsParallel(s1, s2);
                        }
                        else if (p2.isSamePoint(tp1)) {
                            Segment s1 = new Segment(p2, p1, p4, p3);
                            Segment s2 = new Segment(tp1, tp2, tp3, tp4);
                            checked = segmentsParallel(s1, s2);
                        }

                        // Each match adds a point, so a chosen-contour edge that matches several
                        // neighboring edges gets several drag points.
                        if (checked) {
                            PointOffsetCallback movePoint = processingContour.getScaledPoint(tempJ, drawWidth, drawHeight, dir);
                            PointOffsetCallback moveNextPoint = processingContour.getScaledPoint(tempPL, drawWidth, drawHeight, dir);

                            // Orientation runs across the edge. Equal x gives horizontal and equal
                            // y gives vertical; a sloped edge with |slope|>1 gives horizontal, for
                            // example slope 2, while slope 0.5 gives vertical.
                            DragPoint.Orientation orientation;
                            if (movePoint.x == moveNextPoint.x) {
                                orientation = DragPoint.Orientation.horizontal;
                            }
                            else if (movePoint.y == moveNextPoint.y) {
                                orientation = DragPoint.Orientation.vertical;
                            }
                            else {
                                float slope = (movePoint.y - moveNextPoint.y) / (movePoint.x - moveNextPoint.x);
                                if (slope > 1 || slope < -1) {
                                    orientation = DragPoint.Orientation.horizontal;
                                }
                                else {
                                    orientation = DragPoint.Orientation.vertical;
                                }
                            }

                            // The point is the midpoint of the scaled edge tempJ→tempPL; for
                            // example (10,0) and (10,40) give (10,20).
                            points.add(new DragPoint((movePoint.x + moveNextPoint.x) / 2, (movePoint.y + moveNextPoint.y) / 2, orientation));

                        }

                    }

                }
            }
        }
        return points;
    }

    /**
     * 计算两条线是否平行
     */
    private boolean segmentsParallel(Segment s1, Segment s2) {
        // Only first and third of each segment are read. Vertical and horizontal are tested with
        // exact float equality. A vertical or horizontal segment matches only another of the same
        // kind, which also keeps the slope division below from dividing by zero.
        if (s1.third.x == s1.first.x || s2.third.x == s2.first.x) {
            if (s1.third.x == s1.first.x && s2.third.x == s2.first.x) {
                return true;
            }
            else {
                return false;
            }
        }
        else if (s1.third.y == s1.first.y || s2.third.y == s2.first.y) {
            if (s1.third.y == s1.first.y && s2.third.y == s2.first.y) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            float k1 = (s1.third.y - s1.first.y) / (s1.third.x - s1.first.x);
            float k2 = (s2.third.y - s2.first.y) / (s2.third.x - s2.first.x);
            // Slopes within 0.013 count as parallel: 0.500 and 0.510 differ by 0.010 and match,
            // while 0.50 and 0.52 do not.
            if (Math.abs(k1 - k2) < 0.013f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Contours go through Contour.copy, but each style object is passed as it is, so the copy
     * shares its styles with this group. addContourWithStyle rebuilds count, and the closed flag
     * is copied afterwards.
     */
    public PolygonGroup copy() {
        PolygonGroup polygonGroup = new PolygonGroup(shapeType);
        if (contours != null) {
            for (int i = 0; i < contours.size(); i++) {
                polygonGroup.addContourWithStyle(contours.get(i).copy(), getStyle(i));
            }
        }
        polygonGroup.setClosed(closed);
        return polygonGroup;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Holds an edge's points in the order built by computeDragPoints, with first as the shared
     * vertex.
     */
    class Segment {

        PointOffsetCallback first;
        PointOffsetCallback second;
        PointOffsetCallback third;
        PointOffsetCallback fourth;

        public Segment(PointOffsetCallback first, PointOffsetCallback second, PointOffsetCallback third, PointOffsetCallback fourth) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }
    }

}
