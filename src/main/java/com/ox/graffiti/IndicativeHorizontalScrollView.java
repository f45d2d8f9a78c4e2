/*
 * A horizontal scroller that paints edge indicator bitmaps over its content, reports horizontal
 * offset changes to listeners, and, when a finger lifts, tells one of four attached screen
 * components the settled offset, chosen by an integer type. The scrollable flag gates move events
 * in dispatchTouchEvent. dispatchDraw compares the current offset with lastScrollX and
 * lastScrollTime to fire onScrollXListener and time the indicator fade. onTouchEvent posts a
 * delayed runnable that reads getScrollX only when it fires, so the matching component setter and
 * setType must both be called for a lift to reach anything.
 */
package com.ox.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.melbera.camera.ui.collage.CollageActivity;
import com.melbera.camera.ui.image.edit.BeautyBarView;
import com.melbera.camera.ui.image.edit.EditOperationView;
import com.melbera.camera.ui.image.edit.OtherBarView;

public class IndicativeHorizontalScrollView extends HorizontalScrollView {

    /**
     * Milliseconds after lastScrollTime during which indicators draw fully opaque; after that they
     * draw through fadePaint.
     */
    private final int hideDelay = 500;

    private Bitmap leftIndicator;
    private Bitmap rightIndicator;

    private Paint paint;
    private Paint fadePaint;

    /**
     * Start of the current fade cycle: set here in init and reset by dispatchDraw once more than
     * twice hideDelay has passed.
     */
    private long lastScrollTime;

    private OnScrollXListener onScrollXListener;

    /**
     * Offset seen by the previous dispatchDraw, used to detect movement and its direction for
     * onScrollXListener.
     */
    private int lastScrollX = 0;

    private OnHorScrollChangeListener onHorScrollChangeListener;

    private BeautyBarView beautyBarView;
    private EditOperationView editOperationView;
    private OtherBarView otherBarView;
    private CollageActivity collageActivity;

    /**
     * 可以滑动
     */
    private boolean scrollable = true;

    public IndicativeHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    public IndicativeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndicativeHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        lastScrollTime = System.currentTimeMillis();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Half alpha (127 of 255) for indicators drawn after the hideDelay window.
        fadePaint.setAlpha(127);
    }

    /**
     * Forwards only the new and old horizontal offsets; the vertical values are dropped.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (onHorScrollChangeListener != null) {
            onHorScrollChangeListener.onHorScrollChanged(l, oldl);
        }
    }

    public interface OnHorScrollChangeListener {
        void onHorScrollChanged(int l, int oldl);

    }

    public void setOnHorScrollChangeListener(OnHorScrollChangeListener onHorScrollChangeListener) {
        this.onHorScrollChangeListener = onHorScrollChangeListener;
    }

    public void setBeautyBarView(BeautyBarView beautyBarView) {
        this.beautyBarView = beautyBarView;
    }

    public void setEditOperationView(EditOperationView editOperationView) {
        this.editOperationView = editOperationView;
    }

    public void setOtherBarView(OtherBarView otherBarView) {
        this.otherBarView = otherBarView;
    }

    public void setCollageActivity(CollageActivity collageActivity) {
        this.collageActivity = collageActivity;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * With scrolling off, move events are refused before they reach children or onTouchEvent, so
     * dragging does nothing while down and up events still pass through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !scrollable) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Indicators are drawn after the children so they sit on top of the content.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        View content = getChildAt(0);

        // Indicators and offset reporting happen only when the child is wider than this view, so
        // there is something to scroll.
        if (content != null && content.getWidth() > getWidth()) {
            int scrollX = getScrollX();

            if (scrollX != 0 && leftIndicator != null) {
                // The canvas is shifted by the scroll offset, so adding scrollX pins the bitmap 2
                // px inside the visible left edge.
                int x = scrollX + 2;
                int y = (getHeight() - leftIndicator.getHeight()) / 2;

                long currentTime = System.currentTimeMillis();

                // Example with lastScrollTime at 0: a draw at 300 ms uses paint, one at 700 ms
                // uses fadePaint, and one at 1100 ms uses fadePaint and resets the cycle to 1100,
                // so the next 500 ms draw opaque again and continuous redraws alternate.
                if (currentTime - lastScrollTime > hideDelay) {
                    if (currentTime - lastScrollTime > (2 * hideDelay)) {
                        lastScrollTime = currentTime;
                    }
                    canvas.drawBitmap(leftIndicator, x, y, fadePaint);
                } else {
                    canvas.drawBitmap(leftIndicator, x, y, paint);
                }
            }

            // The right indicator is skipped at the far right end; with content 1000 px, view 400
            // px and no padding, that is scrollX 600.
            int scrollViewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            if ((scrollX != content.getWidth() - scrollViewWidth) & (rightIndicator != null)) {
                // Right edge of the visible area in content coordinates, minus the bitmap width
                // and a 2 px inset.
                int x = getWidth() - rightIndicator.getWidth() + scrollX - 2;
                int y = (getHeight() - rightIndicator.getHeight()) / 2;

                long currentTime = System.currentTimeMillis();

                if (currentTime - lastScrollTime > hideDelay) {
                    if (currentTime - lastScrollTime > (2 * hideDelay)) {
                        lastScrollTime = currentTime;
                    }
                    canvas.drawBitmap(rightIndicator, x, y, fadePaint);
                } else {
                    canvas.drawBitmap(rightIndicator, x, y, paint);
                }
            }

            if (scrollX != lastScrollX) {
                if (onScrollXListener != null) {
                    // Reached only when the offset changed, so right is true exactly when it grew,
                    // e.g. 120 after 80.
                    onScrollXListener.onScrollXChanged(scrollX, scrollX - lastScrollX >= 0);
                }
                lastScrollX = scrollX;
            }

            // Requests another frame so the fade timing keeps advancing while both bitmaps are
            // set; this redraws continuously.
            if (leftIndicator != null && rightIndicator != null) {
                postInvalidate();
            }
        }
    }

    public void setOnScrollXListener(OnScrollXListener onScrollXListener) {
        this.onScrollXListener = onScrollXListener;
    }

    public interface OnScrollXListener {
        void onScrollXChanged(int mOldX, boolean right);
    }

    /**
     * Selects which component onTouchEvent notifies; the default -1 matches no branch, so lifts
     * notify nothing.
     */
    private int type = -1;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 1, 2: beauty bar; 3: edit operation; 4: other bar; 5: collage
        if (type == 1 || type == 2) {
            // The 400 ms delay lets a fling move before the offset is read; each lift posts again
            // without removing an earlier pending post.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                postDelayed(beautyBarRunnable, 400);
                return super.onTouchEvent(ev);
            } else {
                return super.onTouchEvent(ev);
            }
        } else if (type == 3) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                postDelayed(editOperationRunnable, 400);
                return super.onTouchEvent(ev);
            }
        } else if (type == 4) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                postDelayed(otherBarRunnable, 400);
                return super.onTouchEvent(ev);
            }
        } else if (type == 5) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                postDelayed(collageRunnable, 400);
                return super.onTouchEvent(ev);
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Runs on the UI thread via postDelayed and passes the offset as a float; on any exception it
     * prints the trace and drops any further pending posts of itself.
     */
    private Runnable beautyBarRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                beautyBarView.onHorizontalScroll((float) getScrollX());
            } catch (Exception e) {
                e.printStackTrace();
                if (beautyBarRunnable != null) {
                    removeCallbacks(beautyBarRunnable);
                }
            }
        }
    };

    private Runnable editOperationRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                editOperationView.onHorizontalScroll((float) getScrollX());
            } catch (Exception e) {
                e.printStackTrace();
                if (editOperationRunnable != null) {
                    removeCallbacks(editOperationRunnable);
                }
            }
        }
    };

    private Runnable otherBarRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                otherBarView.updateItemIndicator((float) getScrollX());
            } catch (Exception e) {
                e.printStackTrace();
                if (otherBarRunnable != null) {
                    removeCallbacks(otherBarRunnable);
                }
            }
        }
    };

    private Runnable collageRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                collageActivity.onTemplateScrolled((float) getScrollX());
            } catch (Exception e) {
                e.printStackTrace();
                if (collageRunnable != null) {
                    removeCallbacks(collageRunnable);
                }
            }
        }
    };

    /**
     * Cancels a pending post so the component is not called when the 400 ms delay ends.
     */
    public void stopBeautyBarSync() {
        if (beautyBarRunnable != null) {
            removeCallbacks(beautyBarRunnable);
        }
    }

    public void stopEditOperationSync() {
        if (editOperationRunnable != null) {
            removeCallbacks(editOperationRunnable);
        }
    }

    public void stopOtherBarSync() {
        if (otherBarRunnable != null) {
            removeCallbacks(otherBarRunnable);
        }
    }

    public void stopCollageSync() {
        if (collageRunnable != null) {
            removeCallbacks(collageRunnable);
        }
    }

}
