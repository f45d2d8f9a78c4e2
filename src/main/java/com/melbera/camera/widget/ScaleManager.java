package com.melbera.camera.widget;

import android.graphics.Matrix;

/**
 * Fits a video into a view: the matrix that scales the view-filling video frame for a scale type.
 */
public class ScaleManager {
    private final float viewWidth;
    private final float viewHeight;
    private final float videoWidth;
    private final float videoHeight;

    public enum ScaleType {
        FIT_XY, FIT_CENTER, CENTER_CROP, CENTER_INSIDE
    }

    public ScaleManager(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /**
     * For a TextureView, whose content is first stretched to the view's size.
     */
    public Matrix getScaleMatrix(ScaleType scaleType) {
        Matrix matrix = new Matrix();
        if (scaleType == ScaleType.FIT_XY || videoWidth <= 0 || videoHeight <= 0) {
            return matrix;
        }
        float fit = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
        float fill = Math.max(viewWidth / videoWidth, viewHeight / videoHeight);
        float scale = scaleType == ScaleType.CENTER_CROP ? fill
                : scaleType == ScaleType.CENTER_INSIDE ? Math.min(1f, fit) : fit;
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight,
                viewWidth / 2f, viewHeight / 2f);
        return matrix;
    }
}
