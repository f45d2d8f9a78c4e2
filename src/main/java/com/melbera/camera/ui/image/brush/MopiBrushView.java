package com.melbera.camera.ui.image.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * Skin smoothing brush: the smoothed picture set by setEffectBitmap shows where the user brushes.
 * Until one is set, a softened copy of the picture stands in.
 */
public class MopiBrushView extends BaseBrushView {

    private Bitmap smoothBitmap;

    public MopiBrushView(Context context) {
        super(context);
    }

    public MopiBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEffectBitmap(Bitmap bitmap) {
        smoothBitmap = bitmap;
        refreshEffect();
    }

    @Override
    protected Bitmap createEffect(Bitmap src) {
        if (smoothBitmap != null && smoothBitmap.getWidth() == src.getWidth()
                && smoothBitmap.getHeight() == src.getHeight()) {
            return smoothBitmap;
        }
        // Scaling down and back up with filtering softens the skin texture.
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / 6),
                Math.max(1, src.getHeight() / 6), true);
        Bitmap soft = Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
        small.recycle();
        return soft;
    }
}
