package defaultpackage;

import android.graphics.Rect;

/**
 * One round area marked on the enlarger: its bounds and whether it is the selected one.
 */
public class EnlargeItem {

    private final Rect rect;
    private boolean selected;

    public EnlargeItem(Rect rect) {
        this.rect = new Rect(rect);
    }

    public Rect getRect() {
        return rect;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void move(float dx, float dy) {
        rect.offset(Math.round(dx), Math.round(dy));
    }

    /** Scales the area about its centre. */
    public void scale(float scale) {
        int cx = rect.centerX();
        int cy = rect.centerY();
        int halfW = Math.round(rect.width() * scale / 2f);
        int halfH = Math.round(rect.height() * scale / 2f);
        rect.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
    }
}
