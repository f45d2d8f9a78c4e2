package defaultpackage;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The card view as its delegates see it: its background, its settings and its padding.
 */
public interface CardViewHost {
    void setCardBackground(Drawable drawable);

    Drawable getCardBackground();

    View getCardView();

    boolean getUseCompatPadding();

    boolean getPreventCornerOverlap();

    void setShadowPadding(int left, int top, int right, int bottom);

    void setMinWidthHeight(int width, int height);
}
