package defaultpackage;

/**
 * A lip colour; type is its strength: 0 sheer, 1 normal, 2 full.
 */
public class LipColorItem implements ListItem {

    private final int color;
    private final int type;

    public LipColorItem(int color, int type) {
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
