/*
 * A ripple layout that inflates an icon and a label and swaps its background between a checked and
 * an unchecked drawable. With attributes, the constructor reads the icon, label text, both
 * backgrounds and the initial checked state, then applies the matching background. setChecked
 * swaps backgrounds only when the state changes. The single-argument constructor reads no
 * attributes, so both backgrounds stay null and setChecked changes no background.
 */
package com.melbera.camera.ui.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.ox.component.ui.widget.ripple.RippleRelativeLayout;
import com.melbera.camera.R;

import defaultpackage.TextStyler;

/**
 * 带有选中背景切换效果的控件
 */
public class CustomTabCheckBg extends RippleRelativeLayout {

    private Drawable uncheckedBackground;
    private Drawable checkedBackground;
    private boolean checked = false;

    private ImageView icon;
    private TextView label;

    public CustomTabCheckBg(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_custom_tab_check_bg, this, true);
        icon = (ImageView) findViewById(R.id.image);
        label = (TextView) findViewById(R.id.text);
        TextStyler.applyStyle(label);
    }

    public CustomTabCheckBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    /**
     * Inflation and view lookup happen only inside the null check, so a null AttributeSet leaves
     * icon and label null.
     */
    private void initFromAttributes(AttributeSet attrs) {
        if (attrs != null) {

            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.layout_custom_tab_check_bg, this, true);
            icon = (ImageView) findViewById(R.id.image);
            label = (TextView) findViewById(R.id.text);
            TextStyler.applyStyle(label);

            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.CustomTabCheckBg);
            // Attributes are read by raw index into the CustomTabCheckBg styleable array: 5 is the
            // icon, 0 the label, 2 and 3 the backgrounds, and 4 the checked state. The indices
            // therefore depend on the order of that array.
            int res = a.getResourceId(5, -1);
            if (res != -1) {
                icon.setImageResource(res);
            }

            String name = a.getString(0);
            if (name != null) {
                label.setText(name);
            }

            int background = a.getResourceId(2, -1);
            int backgroundSelected = a.getResourceId(3, -1);

            // Each background may be a resource or a plain color. With no resource id, the color
            // is read instead, and a transparent or missing color leaves that background null.
            if (background == -1) {
                int color = a.getColor(2, Color.TRANSPARENT);
                if (color != Color.TRANSPARENT) {
                    uncheckedBackground = new ColorDrawable(color);
                }
            } else {
                uncheckedBackground = this.getResources().getDrawable(background);
            }

            if (backgroundSelected == -1) {
                int color = a.getColor(3, Color.TRANSPARENT);
                if (color != Color.TRANSPARENT) {
                    checkedBackground = new ColorDrawable(color);
                }
            } else {
                checkedBackground = this.getResources().getDrawable(backgroundSelected);
            }

            // The initial background is picked from the checked attribute; a null drawable leaves
            // the layout's existing background.
            checked = a.getBoolean(4, false);
            if (checked) {
                if (checkedBackground != null) {
                    this.setBackgroundDrawable(checkedBackground);
                }
            } else {
                if (uncheckedBackground != null) {
                    this.setBackgroundDrawable(uncheckedBackground);
                }
            }

            // The TypedArray is recycled only after every attribute has been read.
            a.recycle();
        }
    }

    /**
     * A repeated value does nothing. A missing drawable for the new state keeps whatever
     * background was set before.
     */
    public void setChecked(boolean check) {
        if (checked != check) {
            checked = check;
            if (checked) {
                if (checkedBackground != null) {
                    this.setBackgroundDrawable(checkedBackground);
                }
            } else {
                if (uncheckedBackground != null) {
                    this.setBackgroundDrawable(uncheckedBackground);
                }
            }
        }
    }

    public void setText(String lab) {
        label.setText(lab);
    }

    /**
     * Takes a drawable resource id, not a bitmap.
     */
    public void setImageView(int image) {
        icon.setImageResource(image);
    }

}
