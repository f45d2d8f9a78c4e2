package defaultpackage;

/**
 * A hair colour; type tells plain colours (0) from highlight colours (1).
 */
public class HairColorItem implements ListItem {

    private final int color;
    private final int type;

    public HairColorItem(int color, int type) {
        this.color = color;
        this.type = type;
    }

    @Override
    public int getColor() {
        return color;
    }

    public int getType() {
        return type;
    }
}
