/*
 * A checkable tab made of an icon above a label, whose icon and text color swap between a normal
 * pair and a checked pair whenever the checked state changes. An internal click handler toggles
 * the state and then forwards the click to the listener stored by setOnClickListener, so outside
 * listeners see the new state. Every state change runs through setChecked, which redraws via
 * refreshImage and then notifies up to two checked-change listeners. An icon of -1 or a text color
 * of 0 means "not given", and such values are skipped rather than applied.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.ui.widget.ripple.RippleLinearLayout;
import com.melbera.camera.R;

import defaultpackage.TextStyler;

public class CustomTabButton extends RippleLinearLayout implements Checkable {

    private ImageView iconView;
    private TextView labelView;
    private boolean checked = false;
    private int imageResource;
    private int checkedImageResource;
    private int textColor = 0;
    private int checkedTextColor = 0;
    private boolean canUncheck = true;
    private boolean notifyListeners = true;
    private boolean notifyingChecked;
    private OnClickListener clickListener;
    private OnTabCheckedListener onCheckedChangeListener;
    private OnTabCheckedListener widgetCheckedListener;

    /**
     * When built in code, the tab always inflates the default layout. No icons, text or colors are
     * set until the setters are called.
     */
    public CustomTabButton(Context context) {
        super(context);
        setupView(context);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.custom_radio_tab_button_layout, this, true);
        iconView = (ImageView) findViewById(R.id.image);
        labelView = (TextView) findViewById(R.id.text);
        TextStyler.applyTypeface(labelView);
    }

    /**
     * When inflated from XML, the content layout and all initial state come from the styleable
     * attributes read in applyAttributes.
     */
    public CustomTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupView(context);
        applyAttributes(attrs);
    }

    private void setupView(Context context){
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // This goes through super because this class's own setOnClickListener only stores the
        // listener. The internal handler is the one actually registered on the view.
        super.setOnClickListener(new OnClickListener() {


            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A checked tab with canUncheck false swallows the click: it stays checked and the
                // outside listener is not called. Otherwise toggle runs first, so the outside
                // listener sees the updated state.
                if (isChecked() && !canUncheck)
                    return;
                toggle();
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        });
    }

    private void applyAttributes(AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomRaidoTabButton);

        // Attributes are read by index: 0 is the content layout, 1 the initial checked flag, 2
        // canUncheck, 3 notifyListeners, 4 and 6 the normal and checked icons, 7 the label text,
        // and 8 and 9 the normal and checked text colors. Index 5 is not read.
        int layoutResource = a.getResourceId(0, R.layout.custom_radio_tab_button_layout);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(layoutResource, this, true);
        iconView = (ImageView) findViewById(R.id.image);
        labelView = (TextView) findViewById(R.id.text);
        TextStyler.applyTypeface(labelView);

        // A default of -1 means no icon was given, and the icon view then keeps whatever the
        // layout set.
        imageResource = a.getResourceId(4, -1);
        if (imageResource != -1) {
            iconView.setImageResource(imageResource);
        }
        checkedImageResource = a.getResourceId(6, -1);
        String labetText = a.getString(7);
        if (labetText != null) {
            labelView.setText(labetText);
        }

        textColor = a.getColor(8, 0);
        checkedTextColor = a.getColor(9, 0);
        // checked is always still false at this point, so only the normal color can be applied
        // here. setChecked below switches to the checked color when the initial flag is true.
        if (!checked) {
            if (textColor != 0)
                labelView.setTextColor(textColor);
        } else {
            if (checkedTextColor != 0) {
                labelView.setTextColor(checkedTextColor);
            }
        }
        // This runs before canUncheck and notifyListeners are read, so an initial check uses their
        // defaults. No listener can have been registered yet during construction.
        setChecked(a.getBoolean(1, false));
        canUncheck = a.getBoolean(2, true);
        notifyListeners = a.getBoolean(3, true);

        a.recycle();
    }

    private void setImage(int a) {
        this.imageResource = a;
    }

    private void setCheckedImage(int a) {
        this.checkedImageResource = a;
    }

    /**
     * 设置Tab的title
     *
     * @param text
     */
    public void setText(CharSequence text) {
        labelView.setText(text);
    }

    /**
     * 设置Tab图标
     *
     * @param normal  未选时的图标
     * @param checked 选中时的图标
     */
    public void setImageResources(int normal, int checked) {
        imageResource = normal;
        checkedImageResource = checked;
        // The new icons show at once for the current state. Passing -1 for a state leaves the icon
        // view unchanged when the tab enters that state.
        refreshImage();
    }

    public void setTextColors(int nomalColor, int checkedColor) {
        // A 0 argument is ignored and keeps the earlier color. The normal color goes onto the
        // label immediately even if the tab is checked, and stays until the next refreshImage.
        if (nomalColor != 0) {
            textColor = nomalColor;
            labelView.setTextColor(nomalColor);
        }
        if (checkedColor != 0)
            checkedTextColor = checkedColor;
    }

    private void refreshImage() {
        if (isChecked()) {
            if (checkedImageResource != -1) {
                iconView.setImageResource(checkedImageResource);
            }
            if (checkedTextColor != 0) {
                labelView.setTextColor(checkedTextColor);
            }
        } else {
            if (imageResource != -1) {
                iconView.setImageResource(imageResource);
            }
            if (textColor != 0) {
                labelView.setTextColor(textColor);
            }
        }
        invalidate();
    }

    /**
     * Override to store a reference to clickListener
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is only stored, and the internal handler calls it after toggling.
        // Registering it on the view directly would skip the toggle.
        this.clickListener = l;
    }

    /**
     * Takes alpha from 0 to 255 and applies it to the icon and to the label's current color. For
     * example, alpha 128 on 0xFF336699 gives 0x80336699. A later refreshImage puts the stored
     * nonzero colors back, which drops this alpha.
     */
    public void setAlpha(int alpha) {
        iconView.setAlpha(alpha);
        int textColor = labelView.getTextColors().getDefaultColor();
        int red = Color.red(textColor);
        int green = Color.green(textColor);
        int blue = Color.blue(textColor);
        labelView.setTextColor(Color.argb(alpha, red, green, blue));
    }

    @Override
    public void setChecked(boolean value) {

        // Setting the value the tab already has does nothing: there is no redraw and no listener
        // call.
        if (checked != value) {
            checked = value;
            refreshImage();
            // While listeners are being notified, a nested setChecked from one of them still
            // changes the state and redraws, but sends no further notifications. With
            // notifyListeners false, every change is silent.
            if (!notifyingChecked) {
                if (notifyListeners) {
                    // guards against re-entrant notification from the listeners
                    notifyingChecked = true;
                    if (onCheckedChangeListener != null)
                        onCheckedChangeListener.onCheckedChanged(this, checked);
                    if (widgetCheckedListener != null)
                        widgetCheckedListener.onCheckedChanged(this, checked);
                    notifyingChecked = false;
                }
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangeListener(OnTabCheckedListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * This setter is package-private, letting a container in this package listen alongside the
     * public listener. Both receive the same callback, with the public listener called first.
     */
    void setOnCheckedChangeWidgetListener(OnTabCheckedListener listener) {
        this.widgetCheckedListener = listener;
    }

    public interface OnTabCheckedListener {

        public void onCheckedChanged(CustomTabButton button, boolean isChecked);
    }

}
