/*
 * ScrollView that passes every scroll change to one optional listener, with the new top offset and
 * the direction of the move.
 */
package com.melbera.camera.ui.face.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 监听上下滚动状态的ScrollView
 */

public class VerticalScrollView extends ScrollView {

    private ScrollListener scrollListener;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public void setOnScrollListener(ScrollListener listener){
        scrollListener = listener;
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(null != scrollListener)
            scrollListener.onScrolled(t,oldt < t);
    }

    public interface ScrollListener{
        void onScrolled(int y, boolean scrollDown);
    }
}
