package defaultpackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The hair colours offered by the hair colour tool.
 */
public class HairColorData {

    private static final int[] COLORS = {
            0xFF3B2417, 0xFF6B3E26, 0xFFA0522D, 0xFFD2A56D, 0xFFE8C872,
            0xFF8E2B2B, 0xFFB03060, 0xFF6A3D9A, 0xFF2F5DA8, 0xFF9E9E9E};

    public static List<ListItem> getColors() {
        List<ListItem> items = new ArrayList<>();
        for (int color : COLORS) {
            items.add(new HairColorItem(color, 0));
        }
        return items;
    }
}
