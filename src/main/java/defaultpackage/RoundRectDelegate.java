/*
 * Implements the card behaviour on top of a ShadowMath drawable kept as the card's background.
 * initialize creates and installs that drawable, and every other method casts the background back
 * to ShadowMath, so initialize must run first. initializePainter installs a static painter on
 * ShadowMath that fills a rounded rectangle from four corner wedges and three rectangles. Changes
 * to radius, max shadow size or corner padding call updatePadding, so the card's minimum size and
 * padding follow the drawable.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundRectDelegate implements CardViewImpl {

    /**
     * Reused on every draw as the oval for the corner wedges.
     */
    private final RectF rect = new RectF();

    @Override
    public void initializePainter() {
        ShadowMath.painter = new ShadowMath.ShadowPainter() {
            @Override
            public void draw(Canvas canvas, RectF bounds, float cornerRadius,
                             Paint paint) {
                // Distance between the two corner centres along a side, minus one pixel. Example:
                // bounds of 100 by 60 with radius 10 give 79 across and 39 down.
                final float innerBounds = (bounds.width() - (cornerRadius * 2)) - 1;
                final float innerBounds2 = (bounds.height() - (cornerRadius * 2)) - 1;
                // With a radius below 1, no corners or edge strips are drawn; only the middle
                // rectangle is. Otherwise the top and bottom strips drawn after the restore reach
                // one pixel into each corner to overlap the wedges.
                if (cornerRadius >= 1f) {
                    // The extra half pixel grows each wedge slightly; with radius 10 the oval
                    // spans -10.5 to 10.5 around the corner centre.
                    float roundedCornerRadius = cornerRadius + .5f;
                    rect.set(-roundedCornerRadius, -roundedCornerRadius, roundedCornerRadius, roundedCornerRadius);
                    int saved = canvas.save();
                    //移动画布
                    canvas.translate(bounds.left + roundedCornerRadius, bounds.top + roundedCornerRadius);
                    //画左上角
                    canvas.drawArc(rect, 180, 90, true, paint);//画弧
                    //移动到顶部 并旋转90度 画右上角
                    canvas.translate(innerBounds, 0);
                    // Each rotate turns the canvas a quarter turn clockwise after moving along the
                    // side just covered. The same 180-to-270-degree wedge therefore lands on the
                    // next corner: top right, then bottom right, then bottom left.
                    canvas.rotate(90);
                    canvas.drawArc(rect, 180, 90, true, paint);//画弧
                    //移动到底部
                    canvas.translate(innerBounds2, 0);
                    canvas.rotate(90);
                    canvas.drawArc(rect, 180, 90, true, paint);
                    //底部角转移动90度
                    canvas.translate(innerBounds, 0);
                    canvas.rotate(90);
                    canvas.drawArc(rect, 180, 90, true, paint);
                    //回到上一次保存的状态
                    canvas.restoreToCount(saved);
                    //画上直线
                    canvas.drawRect(bounds.left + roundedCornerRadius - 1f, bounds.top, bounds.right - roundedCornerRadius + 1f, bounds.top + roundedCornerRadius, paint);
                    //画下直线
                    canvas.drawRect(bounds.left + roundedCornerRadius - 1f, bounds.bottom - roundedCornerRadius, bounds.right - roundedCornerRadius + 1f, bounds.bottom, paint);
                }

                //画中间矩形
                canvas.drawRect(bounds.left, bounds.top + cornerRadius,
                        bounds.right, bounds.bottom - cornerRadius, paint);
            }
        };
    }

    /**
     * 初始画物体
     */
    @Override
    public void initialize(CardViewHost cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        // The background must be installed on the card before updatePadding, which reads it back
        // from the card.
        final ShadowMath background = createBackground(context, backgroundColor, radius, elevation, maxElevation);
        background.setAddPaddingForCorners(cardView.getPreventCornerOverlap());
        cardView.setCardBackground(background);
        updatePadding(cardView);
    }

    private ShadowMath createBackground(Context context, ColorStateList backgroundColor,
                                           float radius, float elevation, float maxElevation) {
        return new ShadowMath(context.getResources(), backgroundColor, radius, elevation, maxElevation);
    }

    public void updatePadding(CardViewHost cardView) {
        Rect shadowPadding = new Rect();
        // The drawable reports its shadow padding into this rect, which then becomes the card's
        // shadow padding.
        getDrawable(cardView).getPadding(shadowPadding);
        // Minimum sizes are rounded up; for example, 20.3 becomes 21.
        cardView.setMinWidthHeight((int) Math.ceil(getMinWidth(cardView)),
                (int) Math.ceil(getMinHeight(cardView)));
        cardView.setShadowPadding(shadowPadding.left, shadowPadding.top, shadowPadding.right,
                shadowPadding.bottom);
    }

    @Override
    public void onPrepare(CardViewHost cardView) {
    }

    @Override
    public void syncRadius(CardViewHost cardView) {
        // Re-reads the card's corner-overlap setting, which changes the drawable's padding, and
        // then recomputes the card padding.
        getDrawable(cardView).setAddPaddingForCorners(cardView.getPreventCornerOverlap());
        updatePadding(cardView);
    }

    @Override
    public void setColor(CardViewHost cardView, ColorStateList color) {
        getDrawable(cardView).setColor(color);
    }

    @Override
    public ColorStateList getColor(CardViewHost cardView) {
        return getDrawable(cardView).getColor();
    }

    @Override
    public void setRadius(CardViewHost cardView, float radius) {
        getDrawable(cardView).setCornerRadius(radius);
        updatePadding(cardView);
    }
    @Override
    public float getRadius(CardViewHost cardView) {
        return getDrawable(cardView).getCornerRadius();
    }
    @Override
    public void setShadowSize(CardViewHost cardView, float size) {
        // Shadow size and colour changes leave the padding as it is; only radius, max shadow size
        // and the corner setting call updatePadding.
        getDrawable(cardView).setShadowSize(size);
    }
    @Override
    public void setMaxShadowSize(CardViewHost cardView, float size) {
        getDrawable(cardView).setMaxShadowSize(size);
        updatePadding(cardView);
    }
    @Override
    public float getMaxShadowSize(CardViewHost cardView) {
        return getDrawable(cardView).getMaxShadowSize();
    }
    @Override
    public float getMinWidth(CardViewHost cardView) {
        return getDrawable(cardView).getMinWidth();
    }
    @Override
    public float getMinHeight(CardViewHost cardView) {
        return getDrawable(cardView).getMinHeight();
    }
    @Override
    public float getShadowSize(CardViewHost cardView) {
        return getDrawable(cardView).getShadowSize();
    }

    private ShadowMath getDrawable(CardViewHost cardView) {
        // Throws ClassCastException if the card background is anything other than a ShadowMath.
        return ((ShadowMath) cardView.getCardBackground());
    }
}
