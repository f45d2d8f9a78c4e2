package com.melbera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button with several states, one image per state. A click moves to the next state,
 * wrapping around; setState chooses one directly.
 */
public class MultiToggleImageButton extends ImageButton {
    private int[] imageIds;
    private int state;

    public MultiToggleImageButton(Context context) {
        this(context, null);
    }

    public MultiToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageIds(int[] ids) {
        imageIds = ids;
        setState(state);
    }

    public void setImageResources(int[] ids) {
        setImageIds(ids);
    }

    public void setIconResources(int[] ids) {
        setImageIds(ids);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        if (imageIds != null && state >= 0 && state < imageIds.length) {
            setImageResource(imageIds[state]);
        }
    }

    @Override
    public boolean performClick() {
        if (imageIds != null && imageIds.length > 0) {
            setState((state + 1) % imageIds.length);
        }
        return super.performClick();
    }
}
