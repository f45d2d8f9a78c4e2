// Stand-in for the maker's GL image library (com.ox.gpuimage): skin smoothing for video frames at
// a level set by the caller.
package com.ox.gpuimage;

public class BeautyFilter extends GPUImageFilter {
    private int mLevel;

    public BeautyFilter(int level) {
        super();
        mLevel = level;
    }

}
