package com.melbera.camera.ui.image.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Skin whitening brush: a brightened picture shows where the user brushes.
 */
public class WhitenBrushView extends BaseBrushView {

    public WhitenBrushView(Context context) {
        super(context);
    }

    public WhitenBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap createEffect(Bitmap src) {
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1.1f, 0, 0, 0, 28,
                0, 1.1f, 0, 0, 28,
                0, 0, 1.1f, 0, 28,
                0, 0, 0, 1, 0});
        return filtered(src, new ColorMatrixColorFilter(matrix));
    }
}
