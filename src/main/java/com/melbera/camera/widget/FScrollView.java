/*
 * A ScrollView that takes over a vertical move of more than 10px per event: upward only while it
 * can still scroll down, and downward always. It tracks the previous event's position to get
 * per-event deltas.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class FScrollView extends ScrollView {

    private RecyclerView recyclerView;
    private float lastX = 0.0F;
    private float lastY = 0.0F;

    public FScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        boolean intercept = false;

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Super runs on down so ScrollView records its own state, but this method still
                // returns false.
                super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                // A move is ignored unless it exceeds 10px on at least one axis. Because
                // lastX/lastY are updated on every event, this compares consecutive events rather
                // than distance from the down point.
                if (!((Math.abs(dx) < 10 && Math.abs(dy) < 10))) {
                    if (dy < 0 && Math.abs(dx) < Math.abs(dy) && canScrollVertically(1)) { //向上
                        intercept = true;
                    } else if (dy > 0 && Math.abs(dx) < Math.abs(dy)) { //向下
                        intercept = true;
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        lastX = x;
        lastY = y;

        return intercept;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
