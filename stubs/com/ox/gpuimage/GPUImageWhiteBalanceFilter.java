// Stand-in for the maker's GL image library (com.ox.gpuimage): colour temperature, 5000 K being
// neutral. On the CPU, warmer scales red up and blue down, cooler the reverse.
package com.ox.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float mTemperature = 5000.0f;

    public GPUImageWhiteBalanceFilter() {
        super();
    }

    public void setTemperature(float temperature) {
        mTemperature = temperature;
    }

    @Override
    public Bitmap filterBitmap(Bitmap source) {
        Bitmap result = super.filterBitmap(source);
        // Same mapping as the shader's: below 5000 K in steps of 1/5000, above in steps of 1/10000.
        float t = mTemperature < 5000 ? 0.0004f * (mTemperature - 5000.0f) : 0.00006f * (mTemperature - 5000.0f);
        if (t != 0) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setScale(1 + t, 1, 1 - t, 1);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            Bitmap copy = result.copy(Bitmap.Config.ARGB_8888, false);
            new Canvas(result).drawBitmap(copy, 0, 0, paint);
            copy.recycle();
        }
        return result;
    }
}
