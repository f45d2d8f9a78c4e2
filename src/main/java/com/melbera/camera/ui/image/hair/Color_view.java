package com.melbera.camera.ui.image.hair;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.melbera.camera.ui.image.brush.BaseBrushView;

/**
 * Hair colour brush: the chosen colour tints the hair where the user brushes.
 */
public class Color_view extends BaseBrushView {

    private int color;

    public Color_view(Context context) {
        super(context);
    }

    public Color_view(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap, int color) {
        this.color = color;
        setBitmap(bitmap);
    }

    public void setColor(int color) {
        this.color = color;
        refreshEffect();
    }

    @Override
    protected Bitmap createEffect(Bitmap src) {
        return tinted(src, color, 170);
    }
}
