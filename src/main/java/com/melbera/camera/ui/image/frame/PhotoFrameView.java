package com.melbera.camera.ui.image.frame;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The frame tool's layer: the chosen frame picture, stretched over the photo.
 */
public class PhotoFrameView extends AppCompatImageView {

    public PhotoFrameView(Context context) {
        this(context, null);
    }

    public PhotoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }
}
