// Stand-in for the maker's GL image library (com.ox.gpuimage): a tone curve given by one lift
// value; 0 leaves the image unchanged, higher values brighten the mid-tones (ends stay fixed).
package com.ox.gpuimage;

import android.graphics.Bitmap;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    private float mCurve;

    public GPUImageToneCurveFilter() {
        super();
    }

    public void setCurve(float curve) {
        mCurve = curve;
    }

    @Override
    public Bitmap filterBitmap(Bitmap source) {
        Bitmap result = super.filterBitmap(source);
        applyCurve(result, mCurve);
        return result;
    }

    static void applyCurve(Bitmap bitmap, float curve) {
        if (curve == 0) {
            return;
        }
        int[] lut = new int[256];
        for (int i = 0; i < 256; i++) {
            float x = i / 255f;
            lut[i] = Math.max(0, Math.min(255, Math.round(255f * (x + 2f * curve * x * (1 - x)))));
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | (lut[(p >> 16) & 0xff] << 16) | (lut[(p >> 8) & 0xff] << 8) | lut[p & 0xff];
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
