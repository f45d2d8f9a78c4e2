package defaultpackage;

import java.util.ArrayList;

/**
 * The mirror tool's templates: the picture repeated in two cells side by side, two stacked, and
 * four; the mirror view flips each copy.
 */
public class TempletConfig {

    public static final ArrayList<PolygonGroup> TEMPLETS =
            CollageTempletMap.buildGrids(new int[][]{{2}, {1, 1}, {2, 2}});
}
