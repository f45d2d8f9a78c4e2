// Stand-in for the maker's GL image library (com.ox.gpuimage): enlarges two round areas (both
// eyes), each with its own scale, radius and centre in texture coordinates. The warp runs only on
// the GPU; the stand-in keeps its parameters and passes the image through.
package com.ox.gpuimage;

import android.graphics.PointF;

public class TwinEnLargerFilter extends GPUImageFilter {
    private float mScale1;
    private float mRadius1;
    private PointF mCenter1;
    private float mScale2;
    private float mRadius2;
    private PointF mCenter2;

    public TwinEnLargerFilter(float scale1, float radius1, PointF center1, float scale2, float radius2, PointF center2) {
        super();
        mScale1 = scale1;
        mRadius1 = radius1;
        mCenter1 = center1;
        mScale2 = scale2;
        mRadius2 = radius2;
        mCenter2 = center2;
    }
}
