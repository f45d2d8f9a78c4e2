// Stand-in for the maker's GL image library (com.ox.gpuimage): white balance followed by the tone
// curve, in one filter.
package com.ox.gpuimage;

import android.graphics.Bitmap;

public class GPUImageWhiteBalanceAndToneCurveFilter extends GPUImageWhiteBalanceFilter {
    private float mCurve;

    public GPUImageWhiteBalanceAndToneCurveFilter() {
        super();
    }

    public void setCurve(float curve) {
        mCurve = curve;
    }

    @Override
    public Bitmap filterBitmap(Bitmap source) {
        Bitmap result = super.filterBitmap(source);
        GPUImageToneCurveFilter.applyCurve(result, mCurve);
        return result;
    }
}
