package com.melbera.camera.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (setEdgesDragEnable), with its own page listener
 * type. setPageChangeListener replaces the one set before; add/remove keep a list.
 */
public class SwipeViewPager extends ViewPager {
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public static class SimplePageChangeListener implements PageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private boolean edgesDragEnable = true;
    private PageChangeListener pageChangeListener;

    public SwipeViewPager(Context context) {
        super(context);
    }

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEdgesDragEnable(boolean enable) {
        edgesDragEnable = enable;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        if (pageChangeListener != null) {
            removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        if (listener != null) {
            addOnPageChangeListener(listener);
        }
    }

    public void addPageChangeListener(PageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    public void removePageChangeListener(PageChangeListener listener) {
        removeOnPageChangeListener(listener);
        if (pageChangeListener == listener) {
            pageChangeListener = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return edgesDragEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return edgesDragEnable && super.onTouchEvent(ev);
    }
}
