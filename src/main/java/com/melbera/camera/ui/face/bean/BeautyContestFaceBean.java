/*
 * Carries one face for the beauty contest screen, on top of BaseFaceScanBean's key and code. It
 * holds a face outline, an x/y pair, six scores (face shape, smile, eyes, nose, mouth, skin) and
 * point lists for the eyes, nose, face profile, mouth, pupils and eyebrows. fixHeight hands a
 * height correction to the outline. writeToParcel and the Parcel constructor share one field order
 * (base fields, eight ints, the outline, then the eight point lists), so the two must be edited
 * together.
 */
package com.melbera.camera.ui.face.bean;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 颜值测试前端显示bean
 */
public class BeautyContestFaceBean extends BaseFaceScanBean implements Parcelable {

    /**
     * Face outline; may be null, in which case fixHeight does nothing.
     */
    private FaceContour faceContour;
    private int x;
    private int y;
    /**
     * 轮廓得分
     */
    private int face;
    /**
     * 微笑得分
     */
    private int smile;
    /**
     * 眼睛得分
     */
    private int eye;
    /**
     * 鼻子得分
     */
    private int nose;
    /**
     * 嘴巴得分
     */
    private int mouth;
    /**
     * 皮肤得分
     */
    private int skin;
    /**
     * Any list may be null: writeTypedList records null as a length of -1 and createTypedArrayList
     * turns that back into null, while a non-null list comes back as a new ArrayList.
     */
    private List<Point> rightEyePts;
    private List<Point> leftEyePts;
    private List<Point> nosePts;
    /**
     * 面部轮廓
     */
    private List<Point> faceProfilePts;
    private List<Point> mouthPts;
    private List<Point> pupilPts;
    private List<Point> rightEyebrowPts;
    private List<Point> leftEyebrowPts;

    /**
     * Forwards diff to FaceContour.fixHeight; x, y and the point lists are not adjusted here, and
     * a null outline makes the call a no-op.
     */
    public void fixHeight(int diff) {
        if (this.faceContour != null) {
            faceContour.fixHeight(diff);
        }
    }


    public FaceContour getFaceContour() {
        return faceContour;
    }

    public void setFaceContour(FaceContour faceContour) {
        this.faceContour = faceContour;
    }

    public int getX() {
        return x;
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

    public int getFace() {
        return face;
    }

    public void setFace(int face) {
        this.face = face;
    }

    public int getSmile() {
        return smile;
    }

    public void setSmile(int smile) {
        this.smile = smile;
    }

    public int getEye() {
        return eye;
    }

    public void setEye(int eye) {
        this.eye = eye;
    }

    public int getNose() {
        return nose;
    }

    public void setNose(int nose) {
        this.nose = nose;
    }

    public int getMouth() {
        return mouth;
    }

    public void setMouth(int mouth) {
        this.mouth = mouth;
    }

    public int getSkin() {
        return skin;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public List<Point> getRightEyePts() {
        return rightEyePts;
    }

    public void setRightEyePts(List<Point> rightEyePts) {
        this.rightEyePts = rightEyePts;
    }

    public List<Point> getLeftEyePts() {
        return leftEyePts;
    }

    public void setLeftEyePts(List<Point> leftEyePts) {
        this.leftEyePts = leftEyePts;
    }

    public List<Point> getNosePts() {
        return nosePts;
    }

    public void setNosePts(List<Point> nosePts) {
        this.nosePts = nosePts;
    }

    public List<Point> getFaceProfilePts() {
        return faceProfilePts;
    }

    public void setFaceProfilePts(List<Point> faceProfilePts) {
        this.faceProfilePts = faceProfilePts;
    }

    public List<Point> getMouthPts() {
        return mouthPts;
    }

    public void setMouthPts(List<Point> mouthPts) {
        this.mouthPts = mouthPts;
    }

    public List<Point> getPupilPts() {
        return pupilPts;
    }

    public void setPupilPts(List<Point> pupilPts) {
        this.pupilPts = pupilPts;
    }

    public List<Point> getRightEyebrowPts() {
        return rightEyebrowPts;
    }

    public void setRightEyebrowPts(List<Point> rightEyebrowPts) {
        this.rightEyebrowPts = rightEyebrowPts;
    }

    public List<Point> getLeftEyebrowPts() {
        return leftEyebrowPts;
    }

    public void setLeftEyebrowPts(List<Point> leftEyebrowPts) {
        this.leftEyebrowPts = leftEyebrowPts;
    }

    public BeautyContestFaceBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order: the base key and code, x, y, the six scores, the outline, then the right eye,
     * left eye, nose, face profile, mouth, pupil, right eyebrow and left eyebrow lists. Unlike
     * AgeCameraFaceBean, the ints here come before the outline.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.face);
        dest.writeInt(this.smile);
        dest.writeInt(this.eye);
        dest.writeInt(this.nose);
        dest.writeInt(this.mouth);
        dest.writeInt(this.skin);
        dest.writeParcelable(this.faceContour, flags);
        dest.writeTypedList(this.rightEyePts);
        dest.writeTypedList(this.leftEyePts);
        dest.writeTypedList(this.nosePts);
        dest.writeTypedList(this.faceProfilePts);
        dest.writeTypedList(this.mouthPts);
        dest.writeTypedList(this.pupilPts);
        dest.writeTypedList(this.rightEyebrowPts);
        dest.writeTypedList(this.leftEyebrowPts);
    }

    /**
     * Each read must match the write at the same position. All eight lists share the Point type,
     * so swapping two list reads would exchange their points with no error.
     */
    protected BeautyContestFaceBean(Parcel in) {
        super(in);
        this.x = in.readInt();
        this.y = in.readInt();
        this.face = in.readInt();
        this.smile = in.readInt();
        this.eye = in.readInt();
        this.nose = in.readInt();
        this.mouth = in.readInt();
        this.skin = in.readInt();
        this.faceContour =  in.readParcelable(FaceContour.class.getClassLoader());
        // Point.CREATOR is the creator of android.graphics.Point, so each entry comes back as a
        // Point object.
        this.rightEyePts = in.createTypedArrayList(Point.CREATOR);
        this.leftEyePts = in.createTypedArrayList(Point.CREATOR);
        this.nosePts = in.createTypedArrayList(Point.CREATOR);
        this.faceProfilePts = in.createTypedArrayList(Point.CREATOR);
        this.mouthPts = in.createTypedArrayList(Point.CREATOR);
        this.pupilPts = in.createTypedArrayList(Point.CREATOR);
        this.rightEyebrowPts = in.createTypedArrayList(Point.CREATOR);
        this.leftEyebrowPts = in.createTypedArrayList(Point.CREATOR);
    }

    /**
     * Android rebuilds instances through CREATOR; newArray gives an array of nulls.
     */
    public static final Parcelable.Creator<BeautyContestFaceBean> CREATOR = new Parcelable.Creator<BeautyContestFaceBean>() {
        @Override
        public BeautyContestFaceBean createFromParcel(Parcel source) {
            return new BeautyContestFaceBean(source);
        }

        @Override
        public BeautyContestFaceBean[] newArray(int size) {
            return new BeautyContestFaceBean[size];
        }
    };
}
