package com.melbera.camera.ui.image.frame;

import android.content.Context;
import android.util.AttributeSet;

import com.melbera.camera.ui.collage.CollageBackgroundView;

/**
 * The highlight behind a selected frame item: the same rounded frame as CollageBackgroundView.
 */
public class PhotoFrameBaseBgView extends CollageBackgroundView {

    public PhotoFrameBaseBgView(Context context) {
        super(context);
    }

    public PhotoFrameBaseBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
