/*
 * Draws a round swatch radio button in one of three modes chosen by type: -1 fills a circle with a
 * solid color, 0 draws an image scaled into the view, and any other value fills a circle with the
 * image tiled as a pattern. Attributes set the color, type, image and whether a checked button
 * gets an accent ring. A badge bitmap is drawn in the top-left corner when DoodleBarView reports
 * the button's id as a VIP brush. The stroke width and border paint are static and shared by all
 * instances, so onDraw must leave that paint as it found it.
 */
package com.ox.graffiti;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.base.common.res.R;
import com.melbera.camera.ui.image.edit.DoodleBarView;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;

public class ColorRadioButton extends RadioButton {

    /**
     * Three dp converted to whole pixels at class load, which needs the application context to be
     * available by then; other button classes reuse this value.
     */
    public static final int strokeWidth = DensityUtils.dp2px(AppContext.getContext(), 3);
    /**
     * Shared by every instance; onDraw changes accentBorderPaint temporarily and must restore it
     * before returning.
     */
    private static Paint accentBorderPaint, backgroundPaint;
    private static Rect innerBounds;
    private static Rect outerBounds;

    static {
        if (accentBorderPaint == null) {
            accentBorderPaint = new Paint();
            accentBorderPaint.setColor(
                    AppContext.getContext().getResources().getColor(R.color.accent_color));
            accentBorderPaint.setStrokeJoin(Paint.Join.ROUND);
            accentBorderPaint.setStrokeWidth(strokeWidth);
            accentBorderPaint.setStyle(Paint.Style.STROKE);
            accentBorderPaint.setAntiAlias(true);
        }

        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setColor(0x455a64);
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setAlpha(179);
        }
    }

    private int color = 0xff000000;
    private boolean borderOnChecked;
    private Paint colorPaint;
    private Paint patternPaint = new Paint();
    private boolean vipRes;
    private Bitmap vipBadge;
    private Bitmap bitmap;


    //-1表示 颜色 ，0表示 图片
    private int type = 0;
    /**
     * Drawable resource id from attribute index 1, or -1 when absent; it is decoded once into
     * bitmap at construction.
     */
    private int image = -1;

    public int getColor() {
        return color;
    }

    /**
     * Only the type -1 mode draws colorPaint, so the change is visible only for solid-color
     * buttons.
     */
    public void setColor(int color) {
        this.color = color;
        colorPaint.setColor(color);
        invalidate();
    }

    public int getType() {
        return type;
    }

    public int getImage() {
        return image;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * postInvalidate lets this be called off the UI thread; both image modes use the new bitmap on
     * the next draw.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        postInvalidate();
    }

    public void setType(int type) {
        this.type = type;
    }

    public ColorRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ColorRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public ColorRadioButton(Context context) {
        this(context, null);
    }

    /**
     * Attribute indices follow the ColorRadioButton styleable: 3 is the color, 2 the type (default
     * -1, solid color), 1 the image resource and 0 the border-on-checked flag (default true).
     * Without an image attribute the id is -1 and bitmap may be null, which both image drawing
     * paths check.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray attributes = context.obtainStyledAttributes(attrs, com.melbera.camera.R.styleable.ColorRadioButton);

        color = attributes.getColor(3, 0xb3455a64);
        type = attributes.getInt(2, -1);
        image = attributes.getResourceId(1, -1);
        bitmap = BitmapFactory.decodeResource(getResources(), image);

        borderOnChecked =
                attributes.getBoolean(0, true);
        colorPaint = new Paint();
        colorPaint.setColor(color);
        colorPaint.setStyle(Paint.Style.FILL);
        colorPaint.setAntiAlias(true);

        // Pattern, used for types other than -1 and 0.
        patternPaint.setStyle(Paint.Style.FILL);
        patternPaint.setAntiAlias(true);

        attributes.recycle();

        /** set vip brush tag */
        vipRes = DoodleBarView.isVipBrush(getId());
        vipBadge = BitmapFactory.decodeResource(getResources(), com.melbera.camera.R.drawable.icon_vip_small);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The VIP state is queried again each time the view becomes visible, so it follows changes
        // made while the view was hidden.
        if (visibility == View.VISIBLE) {
            vipRes = DoodleBarView.isVipBrush(getId());
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (innerBounds == null) {
            innerBounds = new Rect(2, 2, getWidth() - 2, getHeight() - 2);
        }
        if (outerBounds == null) {
            outerBounds = new Rect(0, 0, getWidth() - 1, getHeight() - 1);
        }

        if (type == -1) { // pure color
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 4, colorPaint);
            // A white swatch gets a thin dark outline. The shared paint is switched to gray at
            // strokeWidth - 1.5 (7.5 px for a 9 px stroke), then restored to the accent color and
            // full width, because the checked ring below and every other button draw with this
            // same paint.
            if (color == 0xffffffff) {
                accentBorderPaint.setColor(0xff262626);
                accentBorderPaint.setStrokeWidth(strokeWidth - 1.5f);
                canvas.drawCircle(getWidth() / 2,
                        getHeight() / 2,
                        getWidth() / 2 - strokeWidth / 2 - 0.5f,
                        accentBorderPaint);
                accentBorderPaint.setColor(
                        AppContext.getContext().getResources().getColor(R.color.accent_color));
                accentBorderPaint.setStrokeWidth(strokeWidth);
            }
        } else if (type == 0) {  // 图片颜色的涂鸦笔
            if (bitmap != null) {
                // Image mode scales the whole bitmap into the view inset by 4 px on each side;
                // nothing is drawn without a bitmap.
                canvas.drawBitmap(bitmap, null, new Rect(4, 4, getWidth() - 4, getHeight() - 4), null);
            }
        } else {
            if (bitmap != null) { // 添加涂鸦笔
                // The shader repeats the bitmap horizontally and mirrors it vertically. It stays
                // set on patternPaint, so without a bitmap the circle is drawn with whatever
                // shader or color the paint already holds.
                BitmapShader mBitmapShader =
                        new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
                patternPaint.setShader(mBitmapShader);
            }
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 4, patternPaint);
        }
        // The ring is centered at width / 2 - strokeWidth / 2 - 0.5 so the stroke stays inside the
        // view. For a 120 px view and a 9 px stroke, that gives 60 - 4 - 0.5 = 55.5, so the ring
        // spans 51 to 60 and overlaps the outer edge of the 56 px swatch.
        if (isChecked() && borderOnChecked) {
            canvas.drawCircle(getWidth() / 2,
                    getHeight() / 2,
                    getWidth() / 2 - strokeWidth / 2 - 0.5f,
                    accentBorderPaint);
        }
        // The badge is drawn last, so it sits over the swatch and the ring.
        if (vipRes) {
            canvas.drawBitmap(vipBadge, 0, 0, null);
        }
    }

    /**
     * Overrides the looked-up VIP state until the view next becomes visible; no redraw is
     * requested.
     */
    public void setVipRes(boolean vipRes) {
        this.vipRes = vipRes;
    }
}
