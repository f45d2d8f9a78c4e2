/*
 * An ImageView that swaps its image and its background between an unchecked pair and a checked
 * pair of drawables, read from the CheckableImageView styleable attributes at inflation.
 * setChecked applies the pair for the new state only when the state actually changes, and toggle
 * goes through it. A click listener set on the view is wrapped so that each click checks the view
 * first, so clicking never unchecks it.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;

/**
 * 可checked的ImageView
 */
public class CheckableImageView extends ImageView implements Checkable {

    /**
     * Starts from the styleable boolean at index 2 when attributes are given.
     */
    private boolean checked = false;
    /**
     * Any of the four drawables may stay null; a null drawable leaves the current image or
     * background unchanged on a state switch.
     */
    private Drawable uncheckedImage;
    private Drawable checkedImage;
    private Drawable uncheckedBackground;
    private Drawable checkedBackground;

    /**
     * The caller's listener, called by the wrapper after the view is checked.
     */
    private OnClickListener clickListener;

    /**
     * Only the XML constructor exists; with null attrs the view keeps its plain ImageView look.
     */
    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    private void applyAttributes(final AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CheckableImageView);

            // Indices 3 and 4 are the images and 0 and 1 the backgrounds; -1 marks an attribute
            // that is missing or is not a resource.
            int uncheckedImageResId = attributes.getResourceId(3, -1);
            int checkedImageResId = attributes.getResourceId(4, -1);

            int uncheckedBackgroundResId = attributes.getResourceId(0, -1);
            int checkedBackgroundResId = attributes.getResourceId(1, -1);

            if (uncheckedImageResId != -1) {
                uncheckedImage = getResources().getDrawable(uncheckedImageResId);
            }
            if (checkedImageResId != -1) {
                checkedImage = getResources().getDrawable(checkedImageResId);
            }

            // A background given as a plain value is read as a colour at the same index; colour 0
            // counts as unset, so fully transparent black cannot be set this way.
            if (uncheckedBackgroundResId == -1) {
                int uncheckedBackgroundColor = attributes.getColor(0, 0);
                if (uncheckedBackgroundColor != 0) {
                    uncheckedBackground = new ColorDrawable(uncheckedBackgroundColor);
                }
            } else {
                uncheckedBackground = getResources().getDrawable(uncheckedBackgroundResId);
            }

            if (checkedBackgroundResId == -1) {
                int checkedBackgroundColor = attributes.getColor(1, 0);
                if (checkedBackgroundColor != 0) {
                    checkedBackground = new ColorDrawable(checkedBackgroundColor);
                }

            } else {
                checkedBackground = getResources().getDrawable(checkedBackgroundResId);
            }

            // The initial state is applied directly, because setChecked(false) would do nothing
            // while the field already holds false.
            checked = attributes.getBoolean(2, false);
            if (checked) {
                if (checkedBackground != null) {
                    setBackgroundDrawable(checkedBackground);
                }
                if (checkedImage != null) {
                    setImageDrawable(checkedImage);
                }
            } else {
                if (uncheckedBackground != null) {
                    setBackgroundDrawable(uncheckedBackground);
                }
                if (uncheckedImage != null) {
                    setImageDrawable(uncheckedImage);
                }
            }

            attributes.recycle();  // 必须recycle
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // A call with the current state returns without touching the drawables.
        if (this.checked != checked) {
            this.checked = checked;
            if (this.checked) {
                if (checkedBackground != null) {
                    setBackgroundDrawable(checkedBackground);
                }
                if (checkedImage != null) {
                    setImageDrawable(checkedImage);
                }
            } else {
                if (uncheckedBackground != null) {
                    setBackgroundDrawable(uncheckedBackground);
                }
                if (uncheckedImage != null) {
                    setImageDrawable(uncheckedImage);
                }
            }
        }

    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        // Only the wrapper is registered with the framework; since it calls setChecked(true)
        // first, the caller's listener already sees isChecked() as true.
        super.setOnClickListener(new OnClickListener() {

            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                setChecked(true);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

}
