package com.melbera.camera.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the home's button pages; DotIndicator follows it.
 */
public class EntranceBtnViewPager extends ViewPager {

    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public EntranceBtnViewPager(Context context) {
        super(context);
    }

    public EntranceBtnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
