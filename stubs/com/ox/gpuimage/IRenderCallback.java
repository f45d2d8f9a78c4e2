// Stand-in for the maker's GL image library (com.ox.gpuimage): renderer callbacks.
package com.ox.gpuimage;

import android.graphics.SurfaceTexture;

public interface IRenderCallback {
    void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

    void onFrameAvaliable(long pts);
}
