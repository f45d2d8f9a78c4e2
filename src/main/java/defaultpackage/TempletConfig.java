package defaultpackage;

import java.util.ArrayList;

/**
 * The mirror tool's templates: the picture repeated in two cells side by side, two stacked, and
 * four; the mirror view flips each copy.
 */
public class TempletConfig {

    public static final ArrayList<PolygonGroup> TEMPLETS =
            mirrors(CollageTempletMap.buildGrids(new int[][]{{2}, {1, 1}, {2, 2}}));

    /** The grids as mirror shapes (type 1, the type the mirror list binds). */
    private static ArrayList<PolygonGroup> mirrors(ArrayList<PolygonGroup> grids) {
        ArrayList<PolygonGroup> mirrors = new ArrayList<>();
        for (PolygonGroup grid : grids) {
            PolygonGroup mirror = new PolygonGroup(1);
            for (int i = 0; i < grid.getCount(); i++) {
                mirror.addContourWithStyle(grid.getContour(i), grid.getStyle(i));
            }
            mirror.setClosed(grid.isClosed());
            mirrors.add(mirror);
        }
        return mirrors;
    }
}
