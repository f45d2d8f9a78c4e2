/*
 * Keeps an explicit tint list and tint mode for a CompoundButton's button drawable and applies
 * them to a wrapped, mutated copy of that drawable. loadFromAttributes reads the button drawable,
 * tint and tint mode from XML. Each setter stores its value, marks it as set and calls
 * applyButtonTint at once. The has-flags decide which values are applied, so a value set to null
 * still counts as set.
 */
package defaultpackage;

import android.support.v7.widget.DrawableUtils;
import android.support.v7.content.res.AppCompatResources;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class CompoundButtonHelper {
    private final CompoundButton button;
    private ColorStateList buttonTintList = null;
    private PorterDuff.Mode buttonTintMode = null;
    private boolean hasButtonTint = false;
    private boolean hasTintMode = false;
    private boolean skipUpdate;

    public CompoundButtonHelper(CompoundButton compoundButton) {
        button = compoundButton;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Reads the CompoundButton styleable with the given default style attribute and no default
        // style resource.
        TypedArray a = button.getContext().obtainStyledAttributes(
                attrs, R.styleable.CompoundButton, defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.CompoundButton_android_button)) {
                final int resourceId = a.getResourceId(R.styleable.CompoundButton_android_button, 0);
                // A resource id of 0 means the attribute held no drawable reference, so the
                // current button drawable is kept.
                if (resourceId != 0) {
                    button.setButtonDrawable(AppCompatResources.getDrawable(
                            button.getContext(), resourceId));
                }
            }
            if (a.hasValue(R.styleable.CompoundButton_buttonTint)) {
                CompoundButtonCompat.setButtonTintList(button, a.getColorStateList(
                        R.styleable.CompoundButton_buttonTint));
            }
            if (a.hasValue(R.styleable.CompoundButton_buttonTintMode)) {
                // A mode number that parseTintMode does not recognise maps to the null default
                // passed here.
                CompoundButtonCompat.setButtonTintMode(button, DrawableUtils.parseTintMode(
                        a.getInt(R.styleable.CompoundButton_buttonTintMode, -1),
                        null));
            }
        } finally {
            // Recycling in finally returns the TypedArray even when a lookup throws.
            a.recycle();
        }
    }

    public void setSupportButtonTintList(ColorStateList tint) {
        buttonTintList = tint;
        // The flag is set even for a null list, so applyButtonTint then clears any tint list on
        // the drawable.
        hasButtonTint = true;
        applyButtonTint();
    }

    public ColorStateList getSupportButtonTintList() {
        return buttonTintList;
    }

    public void setSupportButtonTintMode(PorterDuff.Mode tintMode) {
        buttonTintMode = tintMode;
        hasTintMode = true;
        applyButtonTint();
    }

    public PorterDuff.Mode getSupportButtonTintMode() {
        return buttonTintMode;
    }

    public void toggleSkipUpdate() {
        // Only the switch from false to true runs a tint pass; switching back just clears the
        // flag.
        if (skipUpdate) {
            skipUpdate = false;
        } else {
            skipUpdate = true;
            applyButtonTint();
        }
    }

    void applyButtonTint() {
        // Nothing happens without a button drawable, or before either setter has marked a value.
        Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(button);

        if (buttonDrawable != null && (hasButtonTint || hasTintMode)) {
            // mutate gives the wrapped drawable its own state, so tinting it does not change other
            // drawables loaded from the same resource.
            buttonDrawable = DrawableCompat.wrap(buttonDrawable).mutate();

            if (hasButtonTint) {
                DrawableCompat.setTintList(buttonDrawable, buttonTintList);
            }

            if (hasTintMode) {
                DrawableCompat.setTintMode(buttonDrawable, buttonTintMode);
            }

            // Sync the tinted drawable with the button's current state.
            if (buttonDrawable.isStateful()) {
                buttonDrawable.setState(button.getDrawableState());
            }
            // Setting the tinted copy back replaces the button's drawable, so later passes wrap
            // the already tinted one.
            button.setButtonDrawable(buttonDrawable);
        }
    }

    public int addButtonWidth(int width) {
        // Example: on API 16, a width of 100 with a 32-pixel button drawable gives 132. On API 17
        // and up, 100 comes back unchanged.
        if (Build.VERSION.SDK_INT < 17) {
            Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(button);
            if (buttonDrawable != null) {
                width += buttonDrawable.getIntrinsicWidth();
            }
        }
        return width;
    }
}
