// Stand-in for the maker's GL image library (com.ox.gpuimage): skin smoothing for video frames at
// a level set by the caller. The smoothing runs only on the GPU; the stand-in keeps the level and
// passes the image through.
package com.ox.gpuimage;

public class BeautyFilter extends GPUImageFilter {
    private int mLevel;

    public BeautyFilter(int level) {
        super();
        mLevel = level;
    }

}
