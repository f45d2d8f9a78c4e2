/*
 * A horizontal row of dot views that follows EntranceBtnViewPager's paging: while a page scrolls,
 * the current page's dot fades out and the next one fades in by the scroll offset. Only scrolling
 * is handled; selection and state changes do nothing.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 圆点页面指示器
 */
public class DotIndicator extends LinearLayout implements EntranceBtnViewPager.PageChangeListener {

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Every child must be a DotView. At offset 0.3 from page 2, dot 2 gets ratio 0.7 and dot 3
        // ratio 0.3; on the last page there is no next child and nothing changes.
        View currentView = getChildAt(position);
        View nextView = getChildAt(position + 1);
        if (currentView == null || nextView == null) {
            return;
        }
        ((DotView) currentView).setRatio(1 - positionOffset);
        ((DotView) nextView).setRatio(positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
