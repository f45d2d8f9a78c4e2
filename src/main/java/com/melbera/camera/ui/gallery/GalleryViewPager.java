/*
 * A ViewPager whose touch paging can be switched off with setCanScroll; while it is off, the pager
 * neither intercepts nor handles touches.
 */
package com.melbera.camera.ui.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

    /**
     * Starts as true, so paging works until it is turned off.
     */
    private boolean canScroll = true;

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryViewPager(Context context) {
        super(context);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any Exception from the pager's own touch handling is swallowed, and the touch is
        // reported as unhandled.
        try {
            return canScroll ? super.onTouchEvent(ev) : false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return canScroll ? super.onInterceptTouchEvent(ev) : false;
        } catch (Exception e) {
            return false;
        }
    }
}
