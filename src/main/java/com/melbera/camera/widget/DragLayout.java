/*
 * A sliding panel container: the first child, a ViewGroup, stays at the origin, and the second
 * child, a RecyclerView, is dragged along one axis between offset 0 ("Close") and a fixed range
 * ("Open"). A ViewDragHelper does the dragging, and dragCallback limits each move to that range,
 * records the offset, re-lays out both children and reports progress and open/close transitions to
 * the DragListener. Touches are intercepted only when isTop and canDrag are set and the move runs
 * along the chosen orientation. open and close either animate through smoothSlideViewTo, with
 * computeScroll driving each frame, or place the panel at once.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import defaultpackage.AnalyticsEvents;
import defaultpackage.DensityUtils;
import defaultpackage.EventKeys;

public class DragLayout extends FrameLayout {

    /**
     * 消息监听
     */
    private DragListener dragListener;
    /**
     * 拖拽帮助类
     */
    private ViewDragHelper dragHelper;
    /**
     * 手势识别
     */
    private GestureDetectorCompat gestureDetector;

    /**
     * 入口布局
     */
    private ViewGroup entranceLayout;
    /**
     * 展开面板
     */
    private RecyclerView recyclerView;

    /**
     * 拖拽方向
     */
    private Orientation orientation = Orientation.Vertical;
    /**
     * Holds the status last computed by getStatus; dispatchDragPosition compares against it to
     * detect a transition, and it starts as Open to match the initial vertical offset.
     */
    private Status status = Status.Open;

    /**
     * 偏移量
     */
    private int verticalOffset;
    /**
     * Current left (horizontal) or top (vertical) of the panel in pixels, kept within [0, range];
     * onLayout reads these so a relayout keeps the panel where it was dragged.
     */
    private int horizontalOffset;
    /**
     * 最大偏移量
     */
    private int verticalRange;
    /**
     * horizontalRange is the screen width and verticalRange is 150dp; both are set in
     * onSizeChanged.
     */
    private int horizontalRange;

    /**
     * 子view宽高
     */
    private int childWidth;
    /**
     * Both children are laid out with this size, taken from the screen width and the entrance
     * layout's measured height.
     */
    private int childHeight;

    /**
     * 拖拽状态
     */
    private boolean canDrag = true;

    /**
     * 是否处于顶层
     */
    private boolean isTop = true;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The detector is consulted only in onInterceptTouchEvent, to check that a scroll follows
        // the drag axis.
        gestureDetector = new GestureDetectorCompat(context, new OrientationGestureListener());
        // dragCallback is a field initializer, so it has already run by this point (after super)
        // and is not null here.
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    /**
     * 消息监听
     */
    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs child 0 to be a ViewGroup and child 1 a RecyclerView; any other child type fails
        // the cast here.
        entranceLayout = (ViewGroup) getChildAt(0);
        recyclerView = (RecyclerView) getChildAt(1);
        entranceLayout.setClickable(true);
        recyclerView.setClickable(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Ignores w/h: width comes from the screen and height from the entrance layout's measured
        // height.
        childWidth = DensityUtils.getScreenWidth();
        childHeight = entranceLayout.getMeasuredHeight();

        horizontalRange = childWidth * 1;
        verticalRange = DensityUtils.dpToPx(150.0F);
        // The vertical panel starts fully open (for example 150dp at density 3 puts it 450px
        // down), while horizontalOffset stays 0.
        verticalOffset = verticalRange;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Ignores the passed bounds: the entrance layout is always at the origin and the panel
        // sits at the current offset of the active axis.
        entranceLayout.layout(0, 0, childWidth, childHeight);
        if (orientation == Orientation.Horizontal) {
            recyclerView.layout(horizontalOffset, 0, horizontalOffset + childWidth, childHeight);
        } else {
            recyclerView.layout(0, verticalOffset, childWidth, verticalOffset + childHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isTop)
            return false;
        if (canDrag) {
            boolean shouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);
            // The && short-circuits, so the gesture detector sees an event only when the helper
            // already wants to intercept. Interception then needs onScroll to report a move on the
            // configured axis.
            return shouldIntercept && gestureDetector.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Exceptions from the helper are printed and swallowed, and false is always returned.
            dragHelper.processTouchEvent(event);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * 拖拽回调
     */
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child can be captured, the entrance layout as well as the panel.
            return true;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return horizontalRange;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (orientation == Orientation.Vertical)
                return 0;
            // Clamps using the stored offset plus dx rather than the proposed left. For example,
            // offset 100 and dx -150 give -50, which returns 0.
            if (horizontalOffset + dx < 0) {
                return 0;
            } else if (horizontalOffset + dx > horizontalRange) {
                return horizontalRange;
            }
            return left;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return verticalRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (orientation == Orientation.Horizontal)
                return 0;
            // Same clamping on the vertical axis: offset 400 and dx 80 with range 450 give 480,
            // which returns 450.
            if (verticalOffset + dy < 0) {
                return 0;
            } else if (verticalOffset + dy > verticalRange) {
                return verticalRange;
            }
            return top;
        }

        @Override
        public void onViewReleased(View releasedChild, float xVel, float yVel) {
            super.onViewReleased(releasedChild, xVel, yVel);
            if (orientation == Orientation.Vertical) {
                if (releasedChild == entranceLayout)
                    return;
                if (yVel > 0) {
                    open();
                } else if (yVel < 0) {
                    close();
                } else {
                    if (releasedChild == recyclerView) {
                        if (verticalOffset > verticalRange * 0.3) {
                            open();
                        } else {
                            close();
                        }
                    } else {
                        close();
                    }
                }
            } else {
                if (xVel > 0) {
                    open();
                } else if (xVel < 0) {
                    close();
                } else {
                    if (releasedChild == recyclerView) {
                        if (horizontalOffset > horizontalRange * 0.3) {
                            open();
                        } else {
                            close();
                        }
                    } else if (releasedChild == entranceLayout) {
                        if (horizontalOffset > horizontalRange * 0.7) {
                            open();
                        } else {
                            close();
                        }
                    } else {
                        close();
                    }
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // For the panel, its new left/top becomes the offset; for the entrance layout, the
            // value is added to the offset. After clamping, the entrance layout is put back at the
            // origin and only the panel is moved to the offset.
            if (orientation == Orientation.Horizontal) {
                if (changedView == recyclerView) {
                    horizontalOffset = left;
                } else {
                    horizontalOffset += left;
                }
                if (horizontalOffset < 0) {
                    horizontalOffset = 0;
                } else if (horizontalOffset > horizontalRange) {
                    horizontalOffset = horizontalRange;
                }
                entranceLayout.layout(0, 0, childWidth, childHeight);
                recyclerView.layout(horizontalOffset, 0, horizontalOffset + childWidth, childHeight);
                dispatchDragPosition(horizontalOffset);
            } else {
                if (changedView == recyclerView) {
                    verticalOffset = top;
                } else {
                    verticalOffset += top;
                }
                if (verticalOffset < 0) {
                    verticalOffset = 0;
                } else if (verticalOffset > verticalRange) {
                    verticalOffset = verticalRange;
                }
                entranceLayout.layout(0, 0, childWidth, childHeight);
                recyclerView.layout(0, verticalOffset, childWidth, verticalOffset + childHeight);
                dispatchDragPosition(verticalOffset);
            }
        }
    };

    /**
     * 消息分发
     */
    private void dispatchDragPosition(int offset) {
        float percent;
        if (orientation == Orientation.Horizontal) {
            // Progress is the offset as a fraction of the range, for example 225 / 450 = 0.5.
            percent = offset / (float) horizontalRange;
        } else {
            percent = offset / (float) verticalRange;
        }
        Status lastStatus = status;
        // Returns before getStatus runs, so the status field is refreshed here only when a
        // listener is set.
        if (dragListener == null)
            return;
        dragListener.onProgress(percent);
        // getStatus() recomputes and stores status, and lastStatus keeps the old value. onClose or
        // onOpen therefore fires only on the step that reaches an endpoint from another status.
        if (lastStatus != getStatus() && status == Status.Close) {
            dragListener.onClose();
        } else if (lastStatus != getStatus() && status == Status.Open) {
            dragListener.onOpen();
        }
    }

    @Override
    public void computeScroll() {
        // Called on each animation frame after smoothSlideViewTo. continueSettling moves the
        // panel, which runs onViewPositionChanged and keeps the offset and listener in step.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Only the exact endpoints count as Close (offset 0) or Open (offset == range); any other
     * offset is Drag. Calling this also overwrites the status field.
     */
    public Status getStatus() {
        if (orientation == Orientation.Horizontal) {
            if (horizontalOffset == 0) {
                status = Status.Close;
            } else if (horizontalOffset == horizontalRange) {
                status = Status.Open;
            } else {
                status = Status.Drag;
            }
        } else {
            if (verticalOffset == 0) {
                status = Status.Close;
            } else if (verticalOffset == verticalRange) {
                status = Status.Open;
            } else {
                status = Status.Drag;
            }
        }
        return status;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ViewGroup getEntranceLayout() {
        return entranceLayout;
    }

    /**
     * Only switches the axis; offsets are not reset, and the next layout uses the stored offset of
     * the new axis.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    /**
     * 展开列表
     */
    public void open() {
        open(true);
        // Three analytics events are logged on every call, including opens triggered by a drag
        // release; open(boolean) logs nothing.
        AnalyticsEvents.trackGrowingEvent(EventKeys.mainPageShowKey, new String[]{EventKeys.mainPageFunKey, EventKeys.editAltKey});
        AnalyticsEvents.trackGrowingEvent(EventKeys.mainPageShowKey, new String[]{EventKeys.mainPageFunKey, EventKeys.cameraKey});
        AnalyticsEvents.trackGrowingEvent(EventKeys.mainPageShowKey, new String[]{EventKeys.mainPageFunKey, EventKeys.premiumKey});
    }

    public void open(boolean animate) {
        if (animate) {
            if (orientation == Orientation.Horizontal) {
                // smoothSlideViewTo returns true while the panel still has to move; the invalidate
                // then schedules computeScroll to continue the slide.
                if (dragHelper.smoothSlideViewTo(recyclerView, horizontalRange, 0)) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            } else {
                if (dragHelper.smoothSlideViewTo(recyclerView, 0, verticalRange)) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            }
        } else {
            // The offset is set, the panel is laid out directly and listeners are notified,
            // without animation.
            if (orientation == Orientation.Horizontal) {
                horizontalOffset = horizontalRange;
                recyclerView.layout(horizontalRange, 0, horizontalRange + childWidth, childHeight);
                dispatchDragPosition(horizontalRange);
            } else {
                verticalOffset = verticalRange;
                recyclerView.layout(0, verticalRange, childWidth, verticalRange + childHeight);
                dispatchDragPosition(verticalRange);
            }
        }
    }

    public void close() {
        close(true);
    }

    public void close(boolean animate) {
        if (animate) {
            // Targets (0, 0) for both orientations, which is the closed position on either axis.
            if (dragHelper.smoothSlideViewTo(recyclerView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            if (orientation == Orientation.Horizontal) {
                horizontalOffset = 0;
            } else {
                verticalOffset = 0;
            }
            // (0, 0) is the closed position on both axes, so one layout call serves both
            // orientations.
            recyclerView.layout(0, 0, childWidth, childHeight);
            dispatchDragPosition(0);
        }
    }

    public void setCanDrag(boolean canDrag) {
        // Only affects interception; onTouchEvent still passes events to the helper.
        this.canDrag = canDrag;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * 手势识别
     */
    class OrientationGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Accepts a scroll whose dominant axis matches orientation; equal distances pass in both
         * modes.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (orientation == Orientation.Vertical) {
                return Math.abs(distanceY) >= Math.abs(distanceX);
            } else {
                return Math.abs(distanceY) <= Math.abs(distanceX);
            }
        }
    }

    /**
     * 拖拽回调接口
     */
    public interface DragListener {
        void onOpen();

        void onProgress(float progress);

        void onClose();
    }

    public enum Status {
        Drag, Open, Close
    }

    public enum Orientation {
        Horizontal, Vertical
    }
}
