// Stand-in for the maker's component library (com.ox.component.ui.widget.ripple): a ImageView with a
// touch ripple. The stand-in draws no ripple.
package com.ox.component.ui.widget.ripple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RippleImageView extends ImageView {
    public RippleImageView(Context context) {
        super(context);
    }

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
