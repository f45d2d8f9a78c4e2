/*
 * Draws a pill-shaped button with an icon beside one or two text lines on a rounded fill.
 * onMeasure sizes the width from the wider text plus the icon and three paddings, and fixes the
 * height at 56 dp. The two ad setters swap the icon and texts, then request layout. That makes
 * onMeasure recompute the width and onSizeChanged recompute the corner radius, baseline and icon
 * and text positions, which onDraw reads. animateIn slides the rect's left edge rightward until
 * only a circle at the right end remains; it stops drawing the icon and text as soon as the offset
 * is above zero, then calls the listener.
 */
package com.melbera.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;

/**
 * Rounded button, with animation to close itself.
 */

public class ChangeableRectButton extends View {
    private Paint textPaint;
    private Paint fillPaint;

    private int textColor;
    private float textSize;
    /**
     * Shown until one of the ad setters replaces it from string resources.
     */
    private String primaryText = "Get";
    /**
     * When this is empty, onDraw uses the single-line branch.
     */
    private String secondaryText = "";

    /**
     * Used once between the icon and the text when centring, and three times in the measured
     * width, which leaves one padding at each side.
     */
    private float padding;
    private float primaryTextOffset;
    private float secondaryTextOffset;

    private int backgroundColor;
    private float cornerRadius;


    /**
     * Stored as an int, and onDraw halves it again for the two-line layout.
     */
    private int textBaselineY;
    private RectF rect;


    private Bitmap icon;

    /**
     * 1 for the video layout, including its Play-text variant, and 2 after setGooglePlayAd;
     * getType only reports it.
     */
    private int adType = 1;

    /**
     * The left edge of the text column: one padding to the right of the icon.
     */
    private float iconX;
    private float viewWidth;
    private float viewHeight;
    /**
     * The left edge of the drawn rect. At 0 the full content is drawn, and any positive value
     * means the collapse animation has begun.
     */
    private float animOffset;
    private float iconLeft;

    public ChangeableRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public ChangeableRectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    public ChangeableRectButton(Context context) {
        this(context, null);
        // The two-argument constructor has already called initPaints, so on this path the paints
        // and icon are created a second time.
        initPaints(context, null);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        // Sizes converted to pixels: 15 sp text, 5 dp and 2 dp vertical nudges for the two lines,
        // and 10 dp padding.
        textSize = DensityUtils.spToPx(AppContext.getContext(), 15);
        primaryTextOffset = DensityUtils.dipToPx(AppContext.getContext(), 5);
        secondaryTextOffset = DensityUtils.dipToPx(AppContext.getContext(), 2);
        padding = DensityUtils.dipToPx(AppContext.getContext(), 10);
        // Runs before the paints are built, because both paints take the colours it reads.
        readAttributes(context, attrs);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(backgroundColor);

        rect = new RectF();

        // onMeasure and onSizeChanged read the icon's size, so it must be non-null before the
        // first layout.
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ad_video_white);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ChangeableRectButton);
        // White fill and black text unless the layout sets them.
        backgroundColor = array.getColor(0, Color.WHITE);
        textColor = array.getColor(1, Color.BLACK);
    }

    /**
     * The layout request measures the width again for the new text, and a new size places the
     * icon and text again.
     */
    public void setGooglePlayAd() {
        adType = 2;
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.gp);
        primaryText = getResources().getString(R.string.download_on);
        secondaryText = getResources().getString(R.string.google_play);
        requestLayout();
        invalidate();
    }

    /**
     * Passing true gives the same icon and texts as setGooglePlayAd, but adType stays 1.
     */
    public void setVideoADType(boolean hasPlay) {
        adType = 1;
        if (hasPlay) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.gp);
            primaryText = getResources().getString(R.string.download_on);
            secondaryText = getResources().getString(R.string.google_play);
        } else {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.ad_video_white);
            primaryText = getResources().getString(R.string.store_get);
            secondaryText = "";
        }
        requestLayout();
        invalidate();
    }

    public int getType(){
        return adType;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        animOffset = 0f;

        // Half the height makes both ends fully round; integer division means h = 167 gives 83.
        cornerRadius = h / 2;

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // fm.top is negative, so this moves the baseline below the centre. With a radius of 84,
        // top -40 and bottom 10, the result is 84 + 20 - 5 = 99.
        textBaselineY = (int) (cornerRadius - fm.top / 2 - fm.bottom / 2);

        // Centres the block made of the icon, one padding and the wider text. For a width of 300,
        // texts of 120 and 100, padding 30 and an icon of 60, the block is 210 wide and iconLeft =
        // 150 - 105 = 45.
        iconLeft = viewWidth / 2 - ( Math.max(textPaint.measureText(primaryText), textPaint.measureText(secondaryText)) + padding + icon.getWidth())/2;

        // Continuing that example, iconX = 45 + 30 + 60 = 135.
        iconX = iconLeft + padding + icon.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever super measured: the width ignores the spec constraints and the height
        // is always 56 dp.
        setMeasuredDimension( (int)(Math.max(textPaint.measureText(primaryText), textPaint.measureText(secondaryText)) + padding * 3 + icon.getWidth()) ,DensityUtils.dipToPx(AppContext.getContext(), 56));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(animOffset, 0, viewWidth, viewHeight);
        // Once collapsing, only the shrinking fill is drawn, with no icon or text.
        if (animOffset > 0) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        } else {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
            canvas.drawBitmap(icon, iconLeft, viewHeight / 2 - (icon.getHeight() / 2), fillPaint);
            if ( !TextUtils.isEmpty(secondaryText)) {
                // The text paint is centre-aligned, so adding half of each line's width starts
                // both lines at iconX. The first line sits near the top and the second below the
                // middle.
                canvas.drawText(primaryText, iconX + textPaint.measureText(primaryText) / 2, textBaselineY / 2 + primaryTextOffset, textPaint);
                canvas.drawText(secondaryText, iconX + textPaint.measureText(secondaryText) / 2, viewHeight / 2 + textBaselineY / 2 - secondaryTextOffset, textPaint);
            }else {
                // Dividing by 3 rather than 2 starts the single line one sixth of its width left
                // of iconX; for a width of 120 the centre is iconX + 40 and the left edge iconX -
                // 20.
                canvas.drawText(primaryText, iconX + textPaint.measureText(primaryText) / 3, textBaselineY, textPaint);
            }
        }
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd2();
    }

    /**
     * After a 500 ms delay, animOffset runs from 0 to width minus height over 400 ms. For a
     * 300x168 view it ends at 132, leaving a 168x168 rect with radius 84, which is a circle. The
     * listener is called without a null check, so it must not be null.
     */
    public void animateIn(final OnAnimationEndListener listener) {
        ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);
        colorAnimation.setDuration(400);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                animOffset = value * (viewWidth - viewHeight);
                invalidate();
            }
        });

        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onAnimationEnd2();
            }
        });

        colorAnimation.setStartDelay(500);
        colorAnimation.start();
    }
}
