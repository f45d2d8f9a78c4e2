/*
 * A ViewPager whose swipe interception is off unless setSlide(true) is called, so by default
 * touches go to the pages' children instead of becoming page drags.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerSlide extends ViewPager {
    private boolean slideEnabled = false;

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean enable) {
        this.slideEnabled = enable;
    }

    // 只有开启滑动时才拦截触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return slideEnabled && super.onInterceptTouchEvent(event);
    }

}
