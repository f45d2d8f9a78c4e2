package defaultpackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The grid collage's templates by photo count (1 to 9): rows of cells and the same turned into
 * columns. A one-photo collage repeats its photo in each cell.
 */
public class CollageTempletMap {

    private static final int[][][] ROWS = {
            {},
            {{1}, {2}, {1, 1}},
            {{2}, {1, 1}},
            {{1, 2}, {2, 1}, {3}, {1, 1, 1}},
            {{2, 2}, {1, 3}, {3, 1}, {4}},
            {{2, 3}, {3, 2}, {1, 4}},
            {{3, 3}, {2, 2, 2}, {2, 4}},
            {{3, 4}, {2, 3, 2}},
            {{4, 4}, {3, 2, 3}},
            {{3, 3, 3}},
    };

    public static final Map<Integer, ArrayList<PolygonGroup>> templetsByCount = build();

    private static Map<Integer, ArrayList<PolygonGroup>> build() {
        Map<Integer, ArrayList<PolygonGroup>> map = new HashMap<>();
        for (int count = 1; count < ROWS.length; count++) {
            map.put(count, buildGrids(ROWS[count]));
        }
        return map;
    }

    /** Each row layout as given, then turned into columns when that gives a different layout. */
    static ArrayList<PolygonGroup> buildGrids(int[][] layouts) {
        ArrayList<PolygonGroup> templets = new ArrayList<>();
        for (int[] rows : layouts) {
            templets.add(grid(rows, false));
        }
        for (int[] rows : layouts) {
            int[] same = turnedRows(rows);
            boolean repeated = false;
            for (int[] other : layouts) {
                repeated |= Arrays.equals(other, same);
            }
            if (!repeated) {
                templets.add(grid(rows, true));
            }
        }
        return templets;
    }

    /** The row layout equal to rows turned into columns (only equal rows have one), or null. */
    private static int[] turnedRows(int[] rows) {
        for (int cells : rows) {
            if (cells != rows[0]) {
                return null;
            }
        }
        int[] turned = new int[rows[0]];
        Arrays.fill(turned, rows.length);
        return turned;
    }

    /** rows[i] cells side by side in row i, rows of equal height; turned swaps x and y. */
    private static PolygonGroup grid(int[] rows, boolean turned) {
        PolygonGroup group = new PolygonGroup(0);
        group.setClosed(false);
        for (int r = 0; r < rows.length; r++) {
            float top = r * 1.0F / rows.length;
            float bottom = (r + 1) * 1.0F / rows.length;
            for (int c = 0; c < rows[r]; c++) {
                float left = c * 1.0F / rows[r];
                float right = (c + 1) * 1.0F / rows[r];
                group.addContour(turned ? rect(top, left, bottom, right) : rect(left, top, right, bottom));
            }
        }
        return group;
    }

    private static Contour rect(float left, float top, float right, float bottom) {
        Contour contour = new Contour();
        contour.addPoint(left, top);
        contour.addPoint(right, top);
        contour.addPoint(right, bottom);
        contour.addPoint(left, bottom);
        return contour;
    }
}
