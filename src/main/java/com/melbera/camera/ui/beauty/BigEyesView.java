package com.melbera.camera.ui.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import defaultpackage.IndexListener;

/**
 * Big eyes: each tap magnifies the picture around the tapped eye, strongest at the centre and
 * fading to nothing at the radius.
 */
public class BigEyesView extends TouchRetouchView {

    private IndexListener operationListener;

    public BigEyesView(Context context) {
        this(context, null);
    }

    public BigEyesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOperationListener(IndexListener listener) {
        operationListener = listener;
    }

    @Override
    protected void onHistoryChanged(int index, int size) {
        if (operationListener != null) {
            operationListener.onIndexChanged(index);
        }
    }

    @Override
    protected void applyAt(Bitmap bitmap, float cx, float cy, float radius) {
        Bitmap src = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        float strength = 0.35f;
        int left = Math.max(0, (int) (cx - radius));
        int right = Math.min(bitmap.getWidth() - 1, (int) (cx + radius));
        int top = Math.max(0, (int) (cy - radius));
        int bottom = Math.min(bitmap.getHeight() - 1, (int) (cy + radius));
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                float dx = x - cx;
                float dy = y - cy;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                if (d >= radius) {
                    continue;
                }
                // Samples nearer the centre, so the middle grows.
                float t = d / radius;
                float k = 1f - strength * (1f - t * t);
                int sx = Math.min(src.getWidth() - 1, Math.max(0, Math.round(cx + dx * k)));
                int sy = Math.min(src.getHeight() - 1, Math.max(0, Math.round(cy + dy * k)));
                bitmap.setPixel(x, y, src.getPixel(sx, sy));
            }
        }
        src.recycle();
    }
}
