package com.melbera.camera.ui.collage;

import android.content.Context;
import android.util.AttributeSet;

import com.melbera.camera.widget.CustomNumSeekBar;

/**
 * The seek bar of the collage's border panels.
 */
public class CollageSeekBar extends CustomNumSeekBar {

    public CollageSeekBar(Context context) {
        super(context);
    }

    public CollageSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
