// Stand-in for the maker's GL image library (com.ox.gpuimage): reads camera/video frames from an
// external (OES) texture; on the CPU it passes the image through.
package com.ox.gpuimage;

public class GPUImageOESFilter extends GPUImageFilter {
    public GPUImageOESFilter() {
        super();
    }
}
