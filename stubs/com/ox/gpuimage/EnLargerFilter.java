// Stand-in for the maker's GL image library (com.ox.gpuimage): enlarges a round area (an eye)
// around a centre given in texture coordinates. The warp runs only on the GPU; the stand-in
// keeps its parameters and passes the image through.
package com.ox.gpuimage;

import android.graphics.PointF;

public class EnLargerFilter extends GPUImageFilter {
    private float mScale;
    private float mRadius;
    private PointF mCenter;

    public EnLargerFilter(float scale, float radius, PointF center) {
        super();
        mScale = scale;
        mRadius = radius;
        mCenter = center;
    }
}
