package com.melbera.camera.ui.image.lip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.melbera.camera.ui.image.brush.BaseBrushView;

/**
 * Lip colour brush: the chosen colour tints the lips where the user brushes. The type of a colour
 * item sets its strength (0 sheer, higher types stronger).
 */
public class LipView extends BaseBrushView {

    private int color;
    private int type;

    public LipView(Context context) {
        super(context);
    }

    public LipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap, int color, int type) {
        this.color = color;
        this.type = type;
        setBitmap(bitmap);
    }

    public void setColor(int color, int type) {
        this.color = color;
        this.type = type;
        refreshEffect();
    }

    @Override
    protected Bitmap createEffect(Bitmap src) {
        return tinted(src, color, Math.min(255, 150 + 50 * type));
    }
}
