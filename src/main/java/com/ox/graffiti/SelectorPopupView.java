/*
 * A LinearLayout that inflates a given layout into itself, finds a RadioGroup by id, and offers
 * index-based access to its buttons. After inflation it may widen every button's side margins so
 * the row of 32 dp items ends with a part of a button showing at the screen edge. Until
 * inflateLayout has run, the accessors return null or -1 and the setters do nothing. type is only
 * stored for callers.
 */
package com.ox.graffiti;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melbera.camera.R;

import defaultpackage.BitmapUtils;
import defaultpackage.DensityUtils;

public class SelectorPopupView extends LinearLayout {

    private int type;
    private RadioGroup radioGroup;

    public SelectorPopupView(Context context) {
        super(context);
    }

    public SelectorPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call this first; the layout must contain graffito_popup_radio_group, and attaching to this
     * makes the inflated views its children.
     */
    public void inflateLayout(int resId) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(resId, this, true);

        radioGroup = findViewById(R.id.graffito_popup_radio_group);

        adjustRadioMargins(radioGroup, 8);
    }

    private void adjustRadioMargins(RadioGroup radioGroup, int dp) {
        int count = radioGroup.getChildCount();

        // only spread the buttons when they don't fit into the screen width
        if (DensityUtils.dpToPx(getContext(), (dp * 2) + 32) * count > BitmapUtils.screenWidth) {
            float itemSize = 32;

            float width = BitmapUtils.screenWidth / DensityUtils.dpToPx(getContext(), (dp * 2.0f) + itemSize);

            float widthInt = (int) width;
            float widthFloat = width - widthInt;

            // Example: with 1080 px screen, dpToPx(32) at 96 px and a ratio of 7.3, margins become
            // ((int)(1080 / 7.58) - 96) / 2 = 23 px, so 7.58 slots fill the screen; ratios whose
            // fraction is already 0.5 to 0.65 are left as they are.
            if (!(widthFloat >= 0.5f && widthFloat <= 0.65F)) {
                int margins = ((int) (BitmapUtils.screenWidth / (widthInt + 0.58f)) - DensityUtils.dpToPx(getContext(), itemSize)) / 2;

                for (int j = 0; j < count; j++) {
                    View childAt = radioGroup.getChildAt(j);
                    RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) childAt.getLayoutParams();
                    layoutParams.leftMargin = margins;
                    layoutParams.rightMargin = margins;
                    childAt.setLayoutParams(layoutParams);
                }
            }
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The cast expects every child of the group to be a RadioButton.
     */
    public RadioButton getRadioButton(int index) {
        if (radioGroup != null) {
            return (RadioButton) radioGroup.getChildAt(index);
        }
        return null;
    }

    /**
     * Returns -1 before inflation, for null, or when the button is not a child of the group.
     */
    public int indexOfButton(RadioButton radioButton) {
        if (radioGroup != null && radioButton != null) {
            return radioGroup.indexOfChild(radioButton);
        }

        return -1;
    }

    public void setOnRadioCheckedListener(RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    public void setRadioChecked(int index, boolean checked) {
        RadioButton radioButton = getRadioButton(index);
        if (radioButton != null) {
            radioButton.setChecked(checked);
        }
    }

    public int getCheckedIndex() {
        int checkedIndex = -1;
        if (radioGroup != null) {
            int radioButtonId = radioGroup.getCheckedRadioButtonId();

            // With nothing checked the id is View.NO_ID, so findViewById returns null and the
            // result is -1.
            RadioButton radioButton = radioGroup.findViewById(radioButtonId);

            checkedIndex = indexOfButton(radioButton);

        }
        return checkedIndex;
    }
}
