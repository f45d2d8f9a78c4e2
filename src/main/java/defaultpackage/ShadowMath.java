package defaultpackage;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.cardview.R;

/**
 * Card background that draws its own shadow: a shadow-coloured round rect grown by the shadow
 * size and moved down by half of it, then the card round rect, both through the painter. Padding
 * and minimum sizes leave room for the largest shadow, which reaches 1.5 times its size below and
 * above the card.
 */
public class ShadowMath extends Drawable {
    /** Draws a round rect; a delegate sets it before any card draws. */
    public interface ShadowPainter {
        void draw(Canvas canvas, RectF bounds, float cornerRadius, Paint paint);
    }

    private static final double COS_45 = Math.cos(Math.toRadians(45));
    private static final float SHADOW_MULTIPLIER = 1.5f;

    static ShadowPainter painter;

    private final int insetShadow;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final RectF cardBounds = new RectF();
    private final RectF shadowBounds = new RectF();
    private ColorStateList background;
    private float cornerRadius;
    private float shadowSize;
    private float maxShadowSize;
    private boolean addPaddingForCorners = true;

    public ShadowMath(Resources resources, ColorStateList backgroundColor, float radius, float shadowSize,
            float maxShadowSize) {
        insetShadow = resources.getDimensionPixelSize(R.dimen.cardview_compat_inset_shadow);
        shadowPaint.setColor(resources.getColor(R.color.cardview_shadow_start_color));
        setBackground(backgroundColor);
        cornerRadius = (int) (radius + .5f);
        this.shadowSize = shadowSize;
        this.maxShadowSize = maxShadowSize;
    }

    private void setBackground(ColorStateList color) {
        background = color == null ? ColorStateList.valueOf(Color.TRANSPARENT) : color;
        paint.setColor(background.getColorForState(getState(), background.getDefaultColor()));
    }

    public static float computeVerticalPadding(float cornerRadius, float maxShadowSize, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize * SHADOW_MULTIPLIER + (1 - COS_45) * cornerRadius);
        }
        return maxShadowSize * SHADOW_MULTIPLIER;
    }

    public static float computeHorizontalPadding(float cornerRadius, float maxShadowSize, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize + (1 - COS_45) * cornerRadius);
        }
        return maxShadowSize;
    }

    @Override
    public void draw(Canvas canvas) {
        shadowBounds.set(cardBounds);
        shadowBounds.inset(-shadowSize, -shadowSize);
        shadowBounds.offset(0, shadowSize / 2);
        painter.draw(canvas, shadowBounds, cornerRadius + shadowSize, shadowPaint);
        painter.draw(canvas, cardBounds, cornerRadius, paint);
    }

    private void updateBounds(Rect bounds) {
        float verticalOffset = maxShadowSize * SHADOW_MULTIPLIER;
        cardBounds.set(bounds.left + maxShadowSize, bounds.top + verticalOffset,
                bounds.right - maxShadowSize, bounds.bottom - verticalOffset);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public boolean getPadding(Rect padding) {
        int vOffset = (int) Math.ceil(computeVerticalPadding(cornerRadius, maxShadowSize, addPaddingForCorners));
        int hOffset = (int) Math.ceil(computeHorizontalPadding(cornerRadius, maxShadowSize, addPaddingForCorners));
        padding.set(hOffset, vOffset, hOffset, vOffset);
        return true;
    }

    public void setAddPaddingForCorners(boolean addPaddingForCorners) {
        this.addPaddingForCorners = addPaddingForCorners;
        invalidateSelf();
    }

    public void setColor(ColorStateList color) {
        setBackground(color);
        invalidateSelf();
    }

    public ColorStateList getColor() {
        return background;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = (int) (radius + .5f);
        invalidateSelf();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setShadowSize(float size) {
        shadowSize = size;
        invalidateSelf();
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public void setMaxShadowSize(float size) {
        maxShadowSize = size;
        updateBounds(getBounds());
        invalidateSelf();
    }

    public float getMaxShadowSize() {
        return maxShadowSize;
    }

    public float getMinWidth() {
        final float content = 2 * Math.max(maxShadowSize, cornerRadius + insetShadow + maxShadowSize / 2);
        return content + (maxShadowSize + insetShadow) * 2;
    }

    public float getMinHeight() {
        final float content = 2 * Math.max(maxShadowSize, cornerRadius + insetShadow
                + maxShadowSize * SHADOW_MULTIPLIER / 2);
        return content + (maxShadowSize * SHADOW_MULTIPLIER + insetShadow) * 2;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
