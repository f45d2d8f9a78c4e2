/*
 * Behaves as a ScrollView whose height is capped at half of ScreenInfo.screenHeight: content
 * shorter than that sizes to fit, and taller content scrolls.
 */
package com.melbera.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import defaultpackage.ScreenInfo;

public class DialogScrollView extends ScrollView {
    public DialogScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Replaces the parent's height constraint entirely; on a 1920 px screen the view is
            // measured at most 960 px tall.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(ScreenInfo.screenHeight / 2, View.MeasureSpec.AT_MOST);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
