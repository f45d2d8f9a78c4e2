package com.melbera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.b1.b2.b3.ui.view.RoundImageView;

/**
 * A RoundImageView whose layouts keep the bottom corners square.
 */
public class TopRoundImageView extends RoundImageView {

    public TopRoundImageView(Context context) {
        super(context);
    }

    public TopRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
