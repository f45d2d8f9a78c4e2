/*
 * Draws a horizontal slider: a rounded track filled with a left-to-right colour gradient, and a
 * bitmap thumb that moves along it. The thumb's left edge maps to an integer progress from 0 to
 * maxProgress. onSizeChanged fixes the track length and places the thumb from the stored progress.
 * Touches go through onTouchEvent and a GestureDetector to updateThumbPosition, and setProgress
 * moves the thumb from code; both paths redraw and report to the optional listener. Gradient
 * colours are read only when the size changes, so they are set before layout.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;

/**
 * 自定义seekBar
 */
public class CustomSimpleSeekBar extends View {
    private int viewWidth;
    private int viewHeight;
    /**
     * Colours for the track gradient, spread evenly because no positions are passed; read only in
     * onSizeChanged.
     */
    private int[] gradientColors;

    private Bitmap thumbBitmap;
    private int thumbWidth;//seekBar按钮大小
    private RectF thumbRect;
    private Paint thumbPaint;
    private int progress;//seekBar当前进度
    private float maxProgress;//seekBar最大进度
    private float thumbX;//seekBar按钮x坐标值

    private float trackLength;//seekBar滑动范围实际长度
    private int trackHeight;//seekBar底部滑道高度
    private RectF trackRect;
    private Paint trackPaint;

    private GestureDetector gestureDetector;
    private GestureListener gestureListener;
    private SeekBarChangeListener changeListener;

    public CustomSimpleSeekBar(Context context) {
        this(context, null);
    }

    public CustomSimpleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSimpleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Loads the thumb bitmap and takes the thumb and track sizes from DensityUtils.dp with 15 and
     * 5; maxProgress starts at 100 until setMaxProgress changes it.
     */
    private void init() {
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_bar_thumb);
        thumbWidth = DensityUtils.dp(AppContext.getContext(), 15.0F);
        thumbRect = new RectF();

        trackHeight = DensityUtils.dp(AppContext.getContext(), 5.0F);
        trackRect = new RectF();

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setFilterBitmap(true);

        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        maxProgress = 100;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        //当前view的width减去滑动块的width就是实际seekBar移动的范围
        trackLength = viewWidth - thumbWidth;
        // Rebuilds the thumb's left edge from the stored progress; e.g. a 300 px wide view with a
        // 45 px thumb gives trackLength 255, and progress 50 of 100 puts thumbX at 127.5.
        thumbX = (progress / maxProgress) * trackLength;
        //滑动块上下居中，左右平移
        thumbRect.set(thumbX, viewHeight / 2 - thumbWidth / 2, thumbX + thumbWidth, viewHeight / 2 + thumbWidth / 2);
        // The track runs from the thumb's centre at one end to its centre at the other, so its
        // ends line up with the thumb's middle at 0 and at maximum; the halves use integer
        // division, so an odd thumb width loses half a pixel.
        trackRect.set(thumbWidth / 2, viewHeight / 2 - trackHeight / 2, viewWidth - thumbWidth / 2, viewHeight / 2 + trackHeight / 2);
        // The shader is built only here, so colours passed to setBackGroundColor after layout take
        // effect at the next size change.
        LinearGradient linearGradient = new LinearGradient(thumbWidth / 2, viewHeight / 2,
                viewWidth - thumbWidth / 2, viewHeight / 2, gradientColors, null, Shader.TileMode.CLAMP);
        trackPaint.setShader(linearGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制滑道
        canvas.drawRoundRect(trackRect, trackHeight / 2, trackHeight / 2, trackPaint);
        //绘制滑动块
        thumbRect.left = thumbX;
        thumbRect.right = thumbX + thumbWidth;
        canvas.drawBitmap(thumbBitmap, null, thumbRect, thumbPaint);
    }

    /**
     * Takes the touch x as the thumb's left edge, clamps it to 0..trackLength, then derives
     * progress by truncation: a touch at x 200 on a 255 px track gives 200/255*100 = 78.4, so
     * progress 78. The cast to int drops sub-pixel positions.
     */
    private void updateThumbPosition(float mLastTouchX) {
        thumbX = (int) mLastTouchX;
        if (thumbX < 0) {
            thumbX = 0;
        }
        if (thumbX > trackLength) {
            thumbX = trackLength;
        }
        //根据当前滑块坐标得到百分比，换算成具体滑动进度值
        progress = (int) ((thumbX / trackLength) * maxProgress);
        invalidate();
        if (changeListener != null) {
            changeListener.onProgressChanged(this, progress);
        }
    }

    /**
     * Stores progress as given and clamps only the thumb position. Before layout trackLength is 0,
     * so the thumb sits at 0 until onSizeChanged recomputes it from this progress. Reports to the
     * listener just as a touch does.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        thumbX = (progress / maxProgress) * trackLength;
        if (thumbX < 0) {
            thumbX = 0;
        }
        if (thumbX > trackLength) {
            thumbX = trackLength;
        }
        invalidate();
        if (changeListener != null) {
            changeListener.onProgressChanged(this, progress);
        }
    }

    /**
     * Does not move the thumb; the new maximum applies at the next setProgress, touch or size
     * change.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setBackGroundColor(int[] backGroundColor) {
        this.gradientColors = backGroundColor;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener l) {
        this.changeListener = l;
    }


    /**
     * ACTION_UP is handled here instead of in the detector, so a plain tap without scrolling still
     * jumps the thumb to the lift point before onTouchStop. Other events go to the detector, which
     * calls onDown and onScroll.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            updateThumbPosition(event.getX());
            if (changeListener != null) {
                changeListener.onTouchStop(this);
            }
            return true;
        } else {
            return gestureDetector.onTouchEvent(event);
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            updateThumbPosition(e2.getX());
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (changeListener != null) {
                changeListener.onTouchStart(CustomSimpleSeekBar.this);
            }
            return true;
        }
    }

    /**
     * A touch reports onTouchStart, then any number of onProgressChanged calls, then onTouchStop;
     * setProgress from code fires only onProgressChanged.
     */
    public interface SeekBarChangeListener {
        void onTouchStart(CustomSimpleSeekBar seekBar);

        void onProgressChanged(CustomSimpleSeekBar seekbar, int progress);

        void onTouchStop(CustomSimpleSeekBar seekBar);
    }
}
