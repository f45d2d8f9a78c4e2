/*
 * A RecyclerView that decides for itself when to take over a move, using its own touch slop and
 * axis preference, and drops disallow-intercept requests from its children so ancestors can still
 * intercept. It records the down position and active pointer, and on each move before scrolling
 * starts it intercepts only when the larger offset from that position lies on an axis the layout
 * manager can scroll.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class EmbedRecyclerView extends RecyclerView {

    /**
     * 滑动touch距离
     */
    private int touchSlop;
    /**
     * touch记录lastX
     */
    private int lastTouchX;
    /**
     * touch记录lastY
     */
    private int lastTouchY;
    /**
     * 当前活动触点id
     */
    private int activePointerId = -1;

    public EmbedRecyclerView(Context context) {
        this(context, null);
    }

    public EmbedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmbedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Any other constant leaves touchSlop unchanged.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;

            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
        }
    }

    /**
     * Because super is not called, requests from descendants neither set this view's flag nor
     * reach ancestors, so parents keep the ability to intercept.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // 忽略请求，不向上传递
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5 before truncation rounds non-negative coordinates to the nearest
                // pixel. This position stays the baseline for every later move.
                lastTouchX = (int) (e.getX() + 0.5f);
                lastTouchY = (int) (e.getY() + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                // A new pointer becomes the active one, and the baseline moves to where it
                // touched.
                activePointerId = MotionEventCompat.getPointerId(e, actionIndex);
                lastTouchX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
                lastTouchY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
            }
            return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(e, activePointerId);
                // When the active pointer is absent from the event, for example after it lifts,
                // this view does not intercept.
                if (index < 0) {
                    return false;
                }
                final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                // The axis check applies only before dragging starts; once dragging, RecyclerView
                // decides alone.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - lastTouchX;
                    final int dy = y - lastTouchY;
                    final boolean startCanScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    final boolean startCanScrollVertically = getLayoutManager().canScrollVertically();
                    boolean startScroll;
                    // Example with a horizontal-only layout and slop 8: dx 20 and dy 30 passes the
                    // slop, but |dx| < |dy| and the layout cannot scroll vertically. The vertical
                    // check also fails, so the vertical gesture is left to the parent.
                    if (startCanScrollHorizontally && Math.abs(dx) > touchSlop && (Math.abs(dx) >= Math.abs(dy) || startCanScrollVertically)) {
                        startScroll = true;
                    } else {
                        startScroll = startCanScrollVertically && Math.abs(dy) > touchSlop && (Math.abs(dy) >= Math.abs(dx) || startCanScrollHorizontally);
                    }
                    return startScroll && super.onInterceptTouchEvent(e);
                } else {
                    return super.onInterceptTouchEvent(e);
                }
            }
            default:
                return super.onInterceptTouchEvent(e);
        }
    }
}
