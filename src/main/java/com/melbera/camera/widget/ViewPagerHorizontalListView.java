package com.melbera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A HorizontalListView that sits inside a ViewPager: while a finger is on it, the pager does not
 * take the horizontal scroll.
 */
public class ViewPagerHorizontalListView extends HorizontalListView {

    public ViewPagerHorizontalListView(Context context) {
        super(context);
    }

    public ViewPagerHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            int action = ev.getActionMasked();
            getParent().requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
