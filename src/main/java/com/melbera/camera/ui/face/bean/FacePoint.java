package com.melbera.camera.ui.face.bean;

/**
 * One landmark point with float coordinates.
 */
public class FacePoint {

    public float x;
    public float y;

    public FacePoint() {
    }

    public FacePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
