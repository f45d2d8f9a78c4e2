// Stand-in for the maker's GL image library (com.ox.gpuimage): holds the image, filter, rotation
// and target surface of a render. There is no GL renderer here: bitmaps are filtered on the CPU
// through GPUImageFilter.filterBitmap, and a GLSurfaceView target gets no frames (no texture is
// created, so IRenderCallback is never called).
package com.ox.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class GPUImage {
    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }

    /** Touch feedback of the selective (radial) and tilt-shift (linear) blur. */
    public interface OnBlurEventListener {
        void onShowBlurEffect(float x, float y, float r);

        void onShowLinearBlurEffect(float x, float y, float length, float width);

        void onDismissBlurEffect();

        void updateBlurExcludeCircleRadiu(float x, float y, float r);

        void updateLinearBlurExclude(float x, float y, float length, float width);
    }

    private static boolean sTiltShiftShowClickTips;

    private final Context mContext;
    private final boolean mExternalTexture;
    private GPUImageFilter mFilter;
    private Bitmap mCurrentBitmap;
    private GLSurfaceView mGlSurfaceView;
    private Rotation mRotation = Rotation.NORMAL;
    private IRenderCallback mRenderCallback;
    private ScaleType mScaleType = ScaleType.CENTER_INSIDE;
    private OnBlurEventListener mBlurEventListener;

    /** externalTexture: frames come from a SurfaceTexture (video) rather than a bitmap. */
    public GPUImage(Context context, boolean externalTexture) {
        mContext = context;
        mExternalTexture = externalTexture;
        mFilter = new GPUImageFilter();
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        mGlSurfaceView = view;
    }

    public void setRenderCallback(IRenderCallback callback) {
        mRenderCallback = callback;
    }

    public void setRotation(Rotation rotation) {
        mRotation = rotation;
        mFilter.setRotation(rotation, false, false);
    }

    public void setFilter(GPUImageFilter filter) {
        setFilter(filter, false);
    }

    /** destroyOld: release the filter being replaced. */
    public void setFilter(GPUImageFilter filter, boolean destroyOld) {
        if (destroyOld && mFilter != null && mFilter != filter) {
            mFilter.onDestroy();
        }
        mFilter = filter;
        mFilter.setRotation(mRotation, false, false);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void setImage(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
        requestRender();
    }

    public Bitmap getImage() {
        return mCurrentBitmap;
    }

    public void deleteImage() {
        mCurrentBitmap = null;
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    /** With no GL thread running there is no frame to ask for. */
    public void requestRender() {
    }

    public void setOnBlurEventListener(OnBlurEventListener listener) {
        mBlurEventListener = listener;
    }

    public OnBlurEventListener getOnBlurEventListener() {
        return mBlurEventListener;
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return mFilter.filterBitmap(bitmap);
    }

    /** Renders bitmap through filter without touching this instance's own image and filter. */
    public Bitmap getExternalBitmapWithFilterApplied(Bitmap bitmap, GPUImageFilter filter) {
        return filter.filterBitmap(bitmap);
    }

    public static Bitmap getBitmapForFilter(Bitmap bitmap, GPUImageFilter filter) {
        return filter.filterBitmap(bitmap);
    }

    public static void setTiltShiftShowClickTips(boolean shown) {
        sTiltShiftShowClickTips = shown;
    }
}
