// Stand-in for the maker's GL image library (com.ox.gpuimage): draws a second bitmap over the
// frame with normal (source-over) blending, the overlay stretched to the frame.
package com.ox.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class GPUImageNormalBlendFilter extends GPUImageFilter {
    private Bitmap mBitmap;

    public GPUImageNormalBlendFilter() {
        super();
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public Bitmap filterBitmap(Bitmap source) {
        Bitmap result = super.filterBitmap(source);
        Bitmap overlay = getBitmap();
        if (overlay != null && !overlay.isRecycled()) {
            new Canvas(result).drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }
}
