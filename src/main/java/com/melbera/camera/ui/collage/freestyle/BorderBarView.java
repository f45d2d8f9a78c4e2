/*
 * Provides a border control: a radio group of colour swatches and a size seek bar, whose changes
 * go to a single BorderListener. onFinishInflate checks the first swatch and sets the size to 0,
 * then the bar listens for changes. A colour change reports the colour read from the checked
 * ColorRadioButton, and a size change reports the raw progress value. Until setBorderListener is
 * called, both kinds of change are ignored.
 */
package com.melbera.camera.ui.collage.freestyle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.graffiti.ColorRadioButton;
import com.melbera.camera.R;
import com.melbera.camera.ui.collage.CollageSeekBar;
import com.melbera.camera.widget.CustomNumSeekBar;

import defaultpackage.SeekBarChangeListener;

public class BorderBarView extends LinearLayout implements
        RadioGroup.OnCheckedChangeListener, SeekBarChangeListener {
    private RadioGroup colorGroup;
    private CollageSeekBar sizeBar;

    private BorderListener borderListener;

    public BorderBarView(Context context) {
        super(context);
    }

    public BorderBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        colorGroup = (RadioGroup) findViewById(R.id.rg_border_color);
        // The first child is checked before this view becomes the group's listener, so the default
        // swatch is never reported as a change.
        colorGroup.check(colorGroup.getChildAt(0).getId());
        colorGroup.setOnCheckedChangeListener(this);

        sizeBar = (CollageSeekBar) findViewById(R.id.sb_border_size);
        sizeBar.setOnSeekBarChangeListener(this);
        // This runs after the seek bar listener is attached, so a listener set before inflation
        // would receive size 0 here.
        sizeBar.setProgress(0);
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);
        // RadioGroup reports -1 when the check is cleared, and this guard drops that case. Every
        // child that can be checked is cast to ColorRadioButton, so the group must hold only that
        // type.
        if (checkedId > 0 && borderListener != null) {
            ColorRadioButton button = (ColorRadioButton) group.findViewById(checkedId);
            borderListener.onBorderColorChanged(button.getColor());
        }
    }

    @Override
    public void onStartTrackingTouch(CustomNumSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CustomNumSeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
        if (borderListener != null) {
            borderListener.onBorderSizeChanged(progress);
        }
    }

    public void setBorderListener(BorderListener l) {
        borderListener = l;
    }

    public interface BorderListener {
        public void onBorderColorChanged(int color);

        public void onBorderSizeChanged(int size);
    }

}
