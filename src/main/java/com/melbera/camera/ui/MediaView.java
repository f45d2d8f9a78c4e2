/*
 * Acts as a plain FrameLayout exposing all four standard constructors, each of which keeps the
 * Context it received in a field; it adds no layout or drawing behaviour of its own.
 */
package com.melbera.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    private Context context;

    public MediaView(Context context) {
        super(context);
        this.context = context;
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }
}
