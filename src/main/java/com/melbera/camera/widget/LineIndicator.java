/*
 * Draws a horizontal line with a round cursor marking currentPage out of pageCount. Dragging or
 * tapping moves the cursor, snapping it down to page steps and reporting the page to a listener.
 * Geometry is computed in onSizeChanged from the width and pageCount, so the page count has to be
 * set before the view is first sized.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;

public class LineIndicator extends View {

    /**
     * Colors and the 3dp radius are read from the application context when the view is
     * constructed.
     */
    private int cursorColor = AppContext.getContext().getResources().getColor(R.color.indicator_cursor_color);
    private int lineColor = AppContext.getContext().getResources().getColor(R.color.indicator_line_color);
    private float radius = DensityUtils.dpToPx(AppContext.getContext(), 3.0F);
    /**
     * usableWidth is the width minus the cursor diameter, so the circle stays inside the view;
     * stepWidth is the distance between pages.
     */
    private float width, height, cursorX, usableWidth, stepWidth;
    private int currentPage, pageCount;
    private Paint paint;
    private GestureDetector gestureDetector;
    private IndicatorGestureListener gestureListener;
    private boolean dragging = false;
    private OnPageChangeListener onPageChangeListener;
    private String pkgName;

    public LineIndicator(Context context) {
        this(context, null);
    }

    public LineIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        this.usableWidth = this.width - radius * 2;
        // stepWidth is computed only here. Example: width 306 with radius 3 gives usable 300, and
        // 4 pages give a step of 100, so page 2 puts cursorX at 200.
        this.stepWidth = usableWidth / (this.pageCount - 1);
        this.cursorX = currentPage * stepWidth;
    }

    /**
     * description：初始化
     *
     * @param context:上下文
     */
    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        gestureListener = new IndicatorGestureListener();
        gestureDetector = new GestureDetector(context, gestureListener);
        currentPage = 0;
    }

    /**
     * description：绘制
     *
     * @param canvas:画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setColor(this.lineColor);
        canvas.drawLine(0, this.height / 2, this.width, this.height / 2, paint);
        this.paint.setColor(this.cursorColor);
        // cursorX is the left edge of the cursor, so adding the radius gives its centre.
        canvas.drawCircle(this.cursorX + radius, this.height / 2, this.radius, this.paint);
    }

    /**
     * description：设置颜色
     *
     * @param cursorColor:当前颜色
     * @param lineColor:背景颜色
     */
    public void setColors(int cursorColor, int lineColor) {
        this.cursorColor = cursorColor;
        // No invalidate; the new colors appear on the next draw.
        this.lineColor = lineColor;
    }

    /**
     * description：移动光标
     *
     * @param x:当前位置
     */
    private void moveCursor(float x) {
        // Snaps down to a multiple of stepWidth: x 250 with step 100 gives 200, page 2. A negative
        // x keeps its sign in Java's %, so it clamps to 0. The listener is called on every move,
        // even when the page has not changed.
        this.cursorX = x - x % stepWidth;
        if (this.cursorX < 0) {
            this.cursorX = 0;
        }
        if (this.cursorX > this.usableWidth) {
            this.cursorX = this.usableWidth;
        }
        this.currentPage = (int) (this.cursorX / this.stepWidth);
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(currentPage);
        }
    }

    /**
     * description：滑动到指定位置
     *
     * @param position:位置
     */
    public void jumpToPage(int position) {
        // Moves the cursor without clamping and without notifying the listener.
        this.currentPage = position;
        this.cursorX = this.currentPage * stepWidth;
        invalidate();
    }

    /**
     * description：Touch事件
     *
     * @param event:触摸
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On up the cursor snaps to the release point and true is returned before the detector
        // sees the event. On cancel the drag flag is cleared and the event still goes to the
        // detector.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            moveCursor(event.getX());
            dragging = false;
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return this.gestureDetector.onTouchEvent(event);
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * description：设置滚动监听
     *
     * @param listener:监听
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    /**
     * description：滚动监听类
     */
    public interface OnPageChangeListener {

        void onPageSelected(int pagePosition);
    }

    class IndicatorGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            moveCursor(e2.getX());
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector go on to report scrolls; dragging stays
            // true until up or cancel.
            dragging = true;
            return true;
        }
    }

    /**
     * description：设置页数
     *
     * @param pageCount:页数
     */
    public void setPageCount(int pageCount) {
        // Stored only; stepWidth is not recomputed until the next size change.
        this.pageCount = pageCount;
    }

    /**
     * description：获取包名
     */
    public String getPkgName() {
        return pkgName;
    }

    /**
     * description：设置包名
     */
    public void setPkgName(String pkgName) {
        // pkgName is only stored and returned by this view.
        this.pkgName = pkgName;
    }

    /**
     * description：设置当前页
     *
     * @param currentPage:当前页
     */
    public void setCurrentPage(int currentPage) {
        // Does not move the cursor or redraw; jumpToPage does both.
        this.currentPage = currentPage;
    }
}
