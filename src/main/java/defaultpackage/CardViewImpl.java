package defaultpackage;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * How a card draws its background and shadow. The two delegates name some jobs differently; each
 * such pair of names leads to the one the delegate writes.
 */
public interface CardViewImpl {
    void initialize(CardViewHost cardView, Context context, ColorStateList backgroundColor, float radius,
            float elevation, float maxElevation);

    void setRadius(CardViewHost cardView, float radius);

    float getRadius(CardViewHost cardView);

    float getMinWidth(CardViewHost cardView);

    float getMinHeight(CardViewHost cardView);

    float getShadowSize(CardViewHost cardView);

    default void onInit() {
        initializePainter();
    }

    default void initializePainter() {
        onInit();
    }

    default void setElevation2(CardViewHost cardView, float elevation) {
        setShadowSize(cardView, elevation);
    }

    default void setShadowSize(CardViewHost cardView, float size) {
        setElevation2(cardView, size);
    }

    /** Where no elevation is kept apart, the shadow size is the elevation. */
    default float getElevation2(CardViewHost cardView) {
        return getShadowSize(cardView);
    }

    default void setMaxElevation(CardViewHost cardView, float maxElevation) {
        setMaxShadowSize(cardView, maxElevation);
    }

    default void setMaxShadowSize(CardViewHost cardView, float size) {
        setMaxElevation(cardView, size);
    }

    /** Where no maximum is kept apart, the shadow size is the maximum. */
    default float getMaxShadowSize(CardViewHost cardView) {
        return getShadowSize(cardView);
    }

    /** When compat padding changes. */
    default void resetMaxElevation(CardViewHost cardView) {
        onPrepare(cardView);
    }

    default void onPrepare(CardViewHost cardView) {
        resetMaxElevation(cardView);
    }

    /** When the corner overlap setting changes. */
    default void refreshMaxElevation(CardViewHost cardView) {
        syncRadius(cardView);
    }

    default void syncRadius(CardViewHost cardView) {
        refreshMaxElevation(cardView);
    }

    default void setBackgroundColor(CardViewHost cardView, ColorStateList color) {
        setColor(cardView, color);
    }

    default void setColor(CardViewHost cardView, ColorStateList color) {
        setBackgroundColor(cardView, color);
    }

    default ColorStateList getBackgroundColor(CardViewHost cardView) {
        return getColor(cardView);
    }

    default ColorStateList getColor(CardViewHost cardView) {
        return getBackgroundColor(cardView);
    }
}
