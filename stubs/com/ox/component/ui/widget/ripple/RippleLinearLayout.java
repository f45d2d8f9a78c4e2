// Stand-in for the maker's component library (com.ox.component.ui.widget.ripple): a LinearLayout with a
// touch ripple. The stand-in draws no ripple.
package com.ox.component.ui.widget.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RippleLinearLayout extends LinearLayout {
    public RippleLinearLayout(Context context) {
        super(context);
    }

    public RippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
