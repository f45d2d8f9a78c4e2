package defaultpackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The templates of a collage with videos or GIFs, by count: plain rows and columns only, since
 * the video composer places each video in a rectangle.
 */
public class VideoTempletMap {

    private static final int[][][] ROWS = {
            {},
            {{1}},
            {{2}, {1, 1}},
            {{3}, {1, 2}, {2, 1}},
            {{2, 2}, {4}},
            {{2, 3}, {3, 2}},
            {{3, 3}, {2, 2, 2}},
            {{3, 4}},
            {{4, 4}},
            {{3, 3, 3}},
    };

    public static final Map<Integer, ArrayList<PolygonGroup>> templetsByCount = build();

    private static Map<Integer, ArrayList<PolygonGroup>> build() {
        Map<Integer, ArrayList<PolygonGroup>> map = new HashMap<>();
        for (int count = 1; count < ROWS.length; count++) {
            map.put(count, CollageTempletMap.buildGrids(ROWS[count]));
        }
        return map;
    }
}
