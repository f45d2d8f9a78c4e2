/*
 * Hosts two radio groups inflated from a layout, one of color buttons and one of width buttons,
 * and exposes index-based access to their checked state. Callers set the mosaic flag and then call
 * arrangeGroups, which may drop the first color button and resets button margins when a row cannot
 * fit the screen width. Selection is read and written by child position, and listeners are
 * attached directly to each group.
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

public class BrushesPopupView extends LinearLayout {
    private RadioGroup colorGroup;
    private RadioGroup widthGroup;

    /**
     * Read only by arrangeGroups, so it must be set before that call.
     */
    private boolean hasMosaic = true;

    public BrushesPopupView(Context context) {
        super(context);
        initViews();
    }

    public BrushesPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setHasMosaic(boolean hasMosaic) {
        this.hasMosaic = hasMosaic;
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.graffito_popup_brushes, this, true);

        colorGroup = (RadioGroup) findViewById(R.id.graffito_popup_brushes_colors_gp);
        widthGroup = (RadioGroup) findViewById(R.id.graffito_popup_brushes_width_gp);
    }

    /**
     * Each call made without mosaic removes the current first color child, so two calls remove two
     * children. Indices reported afterwards count from the remaining children.
     */
    public void arrangeGroups() {
        if (!hasMosaic) {
            colorGroup.removeViewAt(0);
        }

        adjustGroupMargins(colorGroup, 12);
        adjustGroupMargins(widthGroup, 8);
    }

    /**
     * buttonSize is in dp, and each button slot is taken as 32 dp plus twice that size. When all
     * children together would exceed the screen width, margins are set so that n + 0.58 slots span
     * the screen, unless the fractional part of the fit already lies between 0.5 and 0.7. Example:
     * with a 1080 px screen, n of 6 and 32 dp as 96 px, 1080 / 6.58 gives 164, so the margin is
     * (164 - 96) / 2 = 34 on each side.
     */
    private void adjustGroupMargins(RadioGroup group, int buttonSize) {
        int childCount = group.getChildCount();
        if (DensityUtils.dp2px(getContext(), buttonSize * 2 + 32) * childCount > BitmapUtils.screenWidth) {
            float num = BitmapUtils.screenWidth / DensityUtils.dp2px(getContext(), 32 + 2F * buttonSize);
            int n = (int) num;
            float decimalNum = num - n;
            if (!(decimalNum >= 0.5F && decimalNum <= 0.7F)) {
                int margin = ((int) (BitmapUtils.screenWidth / (n + 0.58F)) - DensityUtils.dp2px
                        (getContext(), 32)) / 2;
                for (int i = 0; i < childCount; i++) {
                    View child = group.getChildAt(i);
                    RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) child.getLayoutParams();
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    child.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Returns null for a null group. ViewGroup.getChildAt also returns null for an out-of-range
     * index, so the setters below then do nothing.
     */
    public RadioButton getChildButton(RadioGroup group, int index) {
        RadioButton childButton = null;
        if (group != null) {
            childButton = (RadioButton) group.getChildAt(index);
        }
        return childButton;
    }

    public void setColorCheckedListener(RadioGroup.OnCheckedChangeListener listener) {
        if (colorGroup != null)
            colorGroup.setOnCheckedChangeListener(listener);
    }

    public void setWidthCheckedListener(RadioGroup.OnCheckedChangeListener listener) {
        if (widthGroup != null)
            widthGroup.setOnCheckedChangeListener(listener);
    }

    public void setWidthChecked(int which, boolean checked) {
        RadioButton childButton = getChildButton(widthGroup, which);
        if (childButton != null)
            childButton.setChecked(checked);
    }

    public int getCheckedWidthIndex() {
        return getCheckedIndex(widthGroup);
    }

    public void setColorChecked(int which, boolean checked) {
        RadioButton childButton = getChildButton(colorGroup, which);
        if (childButton != null)
            childButton.setChecked(checked);
    }

    public int getCheckedColorIndex() {
        return getCheckedIndex(colorGroup);
    }

    /**
     * Returns the checked button's position among the group's children, or -1 when the group is
     * null or nothing is checked.
     */
    protected int getCheckedIndex(RadioGroup group) {
        if (group != null) {
            RadioButton checkedRadioButton = (RadioButton) group.findViewById(
                    group.getCheckedRadioButtonId());
            if (checkedRadioButton != null) {
                return group.indexOfChild(checkedRadioButton);
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }
}
