/*
 * Tints a SwitchCompat's track and thumb by checked state and stands between the widget and its
 * caller's listener. At construction it registers its own change listener on the superclass. That
 * listener recolours on every toggle, then forwards to the listener kept by the overridden
 * setOnCheckedChangeListener.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;

public class CustomSwitchCompat extends SwitchCompat {

    /**
     * Forwarding to the caller's listener happens only while this is true; setChecked sets it to
     * true before each change.
     */
    private boolean listenerEnabled = true;
    private OnCheckedChangeListener userCheckedListener;

    public CustomSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomSwitchCompat(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyle);
    }

    private void init() {
        setTintColors(getResources().getColor(R.color.windowBackgroundColor),
                getResources().getColor(R.color.accent_color));
        // Registered through super because this class's own setOnCheckedChangeListener only stores
        // the caller's listener.
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Checked: the track gets the accent colour at alpha 125 of 255 and the thumb the
                // full accent. Unchecked: the track gets grey 160,160,160 at alpha 125 and the
                // thumb's filter is cleared. The accent comes from the resource, so colours given
                // to setTintColors are replaced at the next toggle.
                if (isChecked) {
                    Drawable track = getTrackDrawable();
                    Drawable thumb = getThumbDrawable();
                    int accentColor = getResources().getColor(R.color.accent_color);
                    track.setColorFilter(Color.argb(125, Color.red(accentColor), Color.green(accentColor),
                            Color.blue(accentColor)), PorterDuff.Mode.SRC_IN);
                    thumb.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                } else {
                    Drawable track = getTrackDrawable();
                    Drawable thumb = getThumbDrawable();
                    track.setColorFilter(Color.argb(125, 160, 160, 160), PorterDuff.Mode.SRC_IN);
                    thumb.clearColorFilter();
                }
                if (userCheckedListener != null && listenerEnabled) {
                    userCheckedListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        listenerEnabled = true;
        super.setChecked(checked);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.userCheckedListener = listener;
    }

    /**
     * Tints once for the current state: when checked, the track uses checkedColor at alpha 125 and
     * the thumb the full checkedColor; when unchecked, the same fixed grey as on a toggle.
     */
    public void setTintColors(int normalColor, int checkedColor) {
        if (isChecked()) {
            Drawable track = getTrackDrawable();
            Drawable thumb = getThumbDrawable();
            track.setColorFilter(Color.argb(125,
                            Color.red(checkedColor),
                            Color.green(checkedColor),
                            Color.blue(checkedColor)),
                    PorterDuff.Mode.SRC_IN);
            thumb.setColorFilter(checkedColor, PorterDuff.Mode.SRC_IN);
        } else {
            Drawable track = getTrackDrawable();
            Drawable thumb = getThumbDrawable();
            track.setColorFilter(Color.argb(125, 160, 160, 160), PorterDuff.Mode.SRC_IN);
            thumb.clearColorFilter();
        }
    }
}
