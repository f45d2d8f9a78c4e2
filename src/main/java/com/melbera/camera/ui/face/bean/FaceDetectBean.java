package com.melbera.camera.ui.face.bean;

import android.graphics.Point;

import java.util.List;

/**
 * One face from the first face check api: its attributes, box and landmark point lists.
 */
public class FaceDetectBean extends BaseFaceScanBean {

    private boolean twoImage;
    private long faceId;
    private int imageWidth;
    private int imageHeight;
    private int expression;
    private int gender;
    private int beauty;
    private int roll;
    private int yaw;
    private int glasses;
    private int hat;
    private int pitch;
    private int age;
    private int mask;
    private int x;
    private int y;
    private int width;
    private int height;
    private List<Point> rightEye;
    private List<Point> leftEye;
    private List<Point> rightEyebrow;
    private List<Point> leftEyebrow;
    private List<Point> nose;
    private List<Point> faceProfile;
    private List<Point> mouth;
    private List<Point> pupil;

    public FaceDetectBean() {
    }

    public void setTwoImage(boolean twoImage) {
        this.twoImage = twoImage;
    }

    public void setFaceId(long faceId) {
        this.faceId = faceId;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setExpression(int expression) {
        this.expression = expression;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBeauty(int beauty) {
        this.beauty = beauty;
    }

    public void setRoll(int roll) {
        this.roll = roll;
    }

    public void setYaw(int yaw) {
        this.yaw = yaw;
    }

    public void setGlasses(int glasses) {
        this.glasses = glasses;
    }

    public void setHat(int hat) {
        this.hat = hat;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<Point> getRightEye() {
        return rightEye;
    }

    public void setRightEye(List<Point> rightEye) {
        this.rightEye = rightEye;
    }

    public List<Point> getLeftEye() {
        return leftEye;
    }

    public void setLeftEye(List<Point> leftEye) {
        this.leftEye = leftEye;
    }

    public List<Point> getRightEyebrow() {
        return rightEyebrow;
    }

    public void setRightEyebrow(List<Point> rightEyebrow) {
        this.rightEyebrow = rightEyebrow;
    }

    public List<Point> getLeftEyebrow() {
        return leftEyebrow;
    }

    public void setLeftEyebrow(List<Point> leftEyebrow) {
        this.leftEyebrow = leftEyebrow;
    }

    public List<Point> getNose() {
        return nose;
    }

    public void setNose(List<Point> nose) {
        this.nose = nose;
    }

    public List<Point> getFaceProfile() {
        return faceProfile;
    }

    public void setFaceProfile(List<Point> faceProfile) {
        this.faceProfile = faceProfile;
    }

    public List<Point> getMouth() {
        return mouth;
    }

    public void setMouth(List<Point> mouth) {
        this.mouth = mouth;
    }

    public List<Point> getPupil() {
        return pupil;
    }

    public void setPupil(List<Point> pupil) {
        this.pupil = pupil;
    }
}
