// Stand-in for the maker's GL image library (com.ox.gpuimage): the base filter. No GL runs here;
// the filter keeps its shaders, size, rotation and flips, and filterBitmap gives the CPU result
// (a copy for the pass-through filter).
package com.ox.gpuimage;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final String mVertexShader;
    private final String mFragmentShader;
    private int mGLProgId;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected Rotation mRotation = Rotation.NORMAL;
    protected boolean mFlipHorizontal;
    protected boolean mFlipVertical;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    public void onInit() {
        mGLProgId = OpenGlUtils.loadProgram(mVertexShader, mFragmentShader);
    }

    public void onInitialized() {
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        onDrawArraysPre();
    }

    protected void onDrawArraysPre() {
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mRotation = rotation;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        onRotationChanged();
    }

    public void onRotationChanged() {
    }

    public int getProgram() {
        return mGLProgId;
    }

    /** Sets a vec4 uniform; the stand-in has no GL program, so there is nothing to set. */
    protected void setFloatVec4(int location, float[] values) {
    }

    /** A filter has a strength when the app keeps one for it (FilterConstants). */
    public boolean isSupportIntensity() {
        return defaultpackage.FilterConstants.hasStrength(this);
    }

    /** The CPU result of this filter on source, always a new bitmap. */
    public Bitmap filterBitmap(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
