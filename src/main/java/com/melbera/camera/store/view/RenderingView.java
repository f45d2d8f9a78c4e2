/*
 * Shows a bottom image through the ImageView and paints a second, top image over it, cropped from
 * the left by a progress value between 0 and 1. At 0 the whole top image covers the view; at 1
 * none of it does. startAnimation drives progress from 0 to 1 with an ObjectAnimator, so the top
 * image is wiped away left to right. Touch input replays the wipe on release, and holding a press
 * past 500 ms shows the full top image again.
 */
package com.melbera.camera.store.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import defaultpackage.ViewRectUtils;

public class RenderingView extends ImageView {
    /**
     * 0 shows the whole top image and 1 hides it; values in between show only the part to the
     * right of width times progress.
     */
    private float progress = 0.0f;

    private Rect srcRect = new Rect();
    private RectF dstRect = new RectF();
    private RectF viewRect = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Animates progress through setProgress, from its current value to 1.0. startAnimation resets
     * progress to 0 first, so each run covers the full wipe.
     */
    private ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, "progress", 1.0f);

    private Bitmap topImage;

    private long downTime;
    private Context context;

    public Bitmap getTopImage() {
        return topImage;
    }

    public RenderingView(Context context) {
        super(context);
        initContext(context);
    }

    public RenderingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public RenderingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Takes ViewRectUtils' rectangle for this view and subtracts this view's own screen-space
        // top-left from it, so onDraw paints in the view's local coordinates.
        RectF parentScreenLocation = ViewRectUtils.getScreenRect((View) this);
        viewRect = ViewRectUtils.getViewRect(this);
        viewRect.offset(-parentScreenLocation.left,-parentScreenLocation.top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (topImage != null) {
            // Worked example: a 400-pixel-wide top image at progress 0.25 starts its source at
            // column 100 (the +0.5 rounds). The destination's left edge moves right by a quarter
            // of the view width, so the part still shown stays in place.
            srcRect.left = (int) ((topImage.getWidth() * progress) + 0.5F);
            srcRect.top = 0;
            srcRect.right = topImage.getWidth();
            srcRect.bottom = topImage.getHeight();

            dstRect.set(viewRect);
            dstRect.left = dstRect.left + (dstRect.width() * progress);
            canvas.drawBitmap(topImage, srcRect, dstRect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (topImage != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press time is kept for the 500 ms hold test in ACTION_MOVE.
                    downTime = event.getDownTime();
                    return true;
                case MotionEvent.ACTION_UP:
                    // Releasing restarts the wipe from the beginning.
                    progress = 0.0f;
                    startAnimation();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // A move more than 500 ms after the press stops the animation and shows the
                    // whole top image while the finger stays down. An earlier move falls through
                    // to the default handling.
                    if (event.getEventTime() - downTime > 500L) {
                        progressAnimator.cancel();
                        progress = 0.0f;
                        invalidate();
                        return true;
                    }
            }
        }
        // Without a top image, or for other actions, the ImageView's default touch handling
        // applies.
        return super.onTouchEvent(event);
    }

    /**
     * Shows the bottom image through the ImageView itself, and hides the parent's first child when
     * that child is a different view. The view must already be attached to a ViewGroup parent.
     */
    public void setBottomImage(Bitmap bottomImage){
        setImageBitmap(bottomImage);
        if (((ViewGroup) getParent()).getChildAt(0) != this) {
            ((ViewGroup) getParent()).getChildAt(0).setVisibility(View.GONE);
        }
    }

    public void setTopImage(Bitmap topImage) {
        this.topImage = topImage;
        // Progress 1 keeps the new top image hidden until startAnimation runs.
        progress = 1.0f;
        invalidate();
    }

    public void startAnimation() {
        startAnimation(1300L);
    }

    public void startAnimation(long duration) {
        progress = 0.0f;
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
