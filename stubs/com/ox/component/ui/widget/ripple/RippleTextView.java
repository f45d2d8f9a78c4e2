// Stand-in for the maker's component library (com.ox.component.ui.widget.ripple): a TextView with a
// touch ripple. The stand-in draws no ripple; the mask that would shape it is kept.
package com.ox.component.ui.widget.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RippleTextView extends TextView {
    private int maskResId;

    public RippleTextView(Context context) {
        super(context);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMask(int resId) {
        maskResId = resId;
    }
}
