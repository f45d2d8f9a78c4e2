package com.melbera.camera.ui.face.bean;

import java.util.List;

/**
 * One scanned face given as groups of landmark points, drawn by the scan animation.
 */
public class CommonFaceBean extends BaseFaceScanBean {

    public List<FacePoint> faceOval;
    public List<FacePoint> leftEye;
    public List<FacePoint> rightEye;
    public List<FacePoint> leftEyeBrowBottom;
    public List<FacePoint> rightEyeBrowBottom;
    public List<FacePoint> noseBridge;
    public List<FacePoint> upperLipTop;
    public List<FacePoint> upperLipBottom;
    public List<FacePoint> lowLipBottom;

    public CommonFaceBean() {
    }
}
