package com.melbera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The camera's zoom bar: zoom runs from 0 to 1 over the bar.
 */
public class MySeekBar extends SeekBar {
    private static final int STEPS = 100;

    public interface OnZoomChangeListener {
        void onZoomChanged(float zoom);
    }

    private boolean dragging;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS);
    }

    public void setOnSeekBarChangeListener(final OnZoomChangeListener listener) {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onZoomChanged(progress / (float) STEPS);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
            }
        });
    }

    public void setZoom(float zoom) {
        setProgress(Math.round(zoom * STEPS));
    }

    public boolean isDragging() {
        return dragging;
    }
}
