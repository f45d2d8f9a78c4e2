/*
 * Text view that reads one integer text-style attribute when it is created and keeps it in a
 * field.
 */
package com.melbera.camera.ui.face.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.melbera.camera.R;

public class FontTextView extends AppCompatTextView {

    private int textStyle;

    public FontTextView(final Context context) {
        this(context, null);
    }

    public FontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Font Style
        final TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, 0, 0);
        // Reads entry 0 of the styleable, defaulting to 0; the array is recycled right after, once
        // the value has been copied out.
        textStyle = style.getInteger(0, 0);
        style.recycle();
    }

}
