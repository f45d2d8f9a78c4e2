/*
 * Draws a card on a host view with a RoundRectDrawable background, native view elevation and
 * outline clipping. initialize installs the drawable first because every later method reads
 * radius, shadow size and color back by casting the host's background, so that background must
 * stay this drawable. Max elevation changes then recompute the host's shadow padding through
 * updatePadding.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

public class CardViewDelegate implements CardViewImpl {
    public CardViewDelegate() {
    }

    @Override public void onInit() {
    }

    @Override public void initialize(CardViewHost cardView, Context context, ColorStateList backgroundColor, float radius,
        float elevation, float maxElevation) {
        cardView.setCardBackground(new RoundRectDrawable(backgroundColor, radius));
        View view = cardView.getCardView();
        view.setClipToOutline(true);
        view.setElevation(elevation);
        // Runs after the background is set, because it passes the value to the drawable and then
        // recomputes padding.
        setMaxElevation(cardView, maxElevation);
    }

    @Override public void setRadius(CardViewHost cardView, float radius) {
        getRoundRectDrawable(cardView).setRadius(radius);
    }

    @Override public void setMaxElevation(CardViewHost cardView, float maxElevation) {
        getRoundRectDrawable(cardView).setRadiusAndPadding(maxElevation, cardView.getUseCompatPadding(),
            cardView.getPreventCornerOverlap());
        updatePadding(cardView);
    }

    @Override public float getRadius(CardViewHost cardView) {
        return getRoundRectDrawable(cardView).getRadius();
    }

    @Override public float getMinWidth(CardViewHost cardView) {
        // Twice the drawable's shadow size, one for each side: a shadow size of 6 gives a minimum
        // of 12.
        return getShadowSize(cardView) * 2;
    }

    @Override public float getMinHeight(CardViewHost cardView) {
        return getShadowSize(cardView) * 2;
    }

    @Override public float getShadowSize(CardViewHost cardView) {
        return getRoundRectDrawable(cardView).getShadowSize();
    }

    @Override public void setElevation2(CardViewHost cardView, float elevation) {
        cardView.getCardView().setElevation(elevation);
    }

    @Override public float getElevation2(CardViewHost cardView) {
        return cardView.getCardView().getElevation();
    }

    public void updatePadding(CardViewHost cardView) {
        // Without compat padding the host gets zero shadow padding on all sides, whatever the
        // radius.
        if (!cardView.getUseCompatPadding()) {
            cardView.setShadowPadding(0, 0, 0, 0);
            return;
        }
        final float radius = getRadius(cardView);
        final float maxShadowSize = getShadowSize(cardView);
        // Rounded up so fractional shadow space is not truncated: a computed 3.2 becomes 4.
        int hShadow = (int) Math.ceil(ShadowMath.computeHorizontalPadding(radius, maxShadowSize, cardView.getPreventCornerOverlap()));
        int vShadow = (int) Math.ceil(ShadowMath.computeVerticalPadding(radius, maxShadowSize, cardView.getPreventCornerOverlap()));
        // The horizontal inset goes on the left and right, and the vertical inset on the top and
        // bottom.
        cardView.setShadowPadding(hShadow, vShadow, hShadow, vShadow);
    }

    /**
     * Both reset and refresh reapply the current max elevation.
     */
    @Override public void resetMaxElevation(CardViewHost cardView) {
        setMaxElevation(cardView, getShadowSize(cardView));
    }

    @Override public void refreshMaxElevation(CardViewHost cardView) {
        setMaxElevation(cardView, getShadowSize(cardView));
    }

    @Override public void setBackgroundColor(CardViewHost cardView, ColorStateList color) {
        getRoundRectDrawable(cardView).setColor(color);
    }

    @Override public ColorStateList getBackgroundColor(CardViewHost cardView) {
        return getRoundRectDrawable(cardView).getColor();
    }

    private RoundRectDrawable getRoundRectDrawable(CardViewHost cardView) {
        return (RoundRectDrawable) cardView.getCardBackground();
    }
}
