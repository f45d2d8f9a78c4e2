package com.melbera.camera.ui.image.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Teeth whitening brush: where the user brushes, yellow is taken out and the picture brightened.
 */
public class BrushView extends BaseBrushView {

    public BrushView(Context context) {
        super(context);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap createEffect(Bitmap src) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.35f);
        matrix.postConcat(new ColorMatrix(new float[]{
                1.15f, 0, 0, 0, 20,
                0, 1.15f, 0, 0, 20,
                0, 0, 1.2f, 0, 30,
                0, 0, 0, 1, 0}));
        return filtered(src, new ColorMatrixColorFilter(matrix));
    }
}
