package defaultpackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The lip colours offered by the lip tool, each with its strength type.
 */
public class ColorDataSource {

    private static final int[][] COLORS = {
            {0xFFD7263D, 1}, {0xFFB5172E, 2}, {0xFFE75A7C, 0}, {0xFFF08080, 0},
            {0xFFC0392B, 1}, {0xFF8E1B3F, 2}, {0xFFE67E22, 0}, {0xFFAD4F6B, 1}};

    public static List<ListItem> getColors() {
        List<ListItem> items = new ArrayList<>();
        for (int[] color : COLORS) {
            items.add(new LipColorItem(color[0], color[1]));
        }
        return items;
    }
}
