/*
 * Carries one detected face for the age test screen, on top of the key and code held by
 * BaseFaceScanBean. It holds the face outline, a face box given both as left/top/width/height and
 * as a rectangle string, gender, ethnicity and a request id. It crosses Android components as a
 * Parcelable: writeToParcel lets the base class write first and then appends its own fields, and
 * the Parcel constructor reads them back in exactly that order, so the two must be changed
 * together.
 */
package com.melbera.camera.ui.face.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 年龄测试前端显示bean
 */
public class AgeCameraFaceBean extends BaseFaceScanBean implements Parcelable {

    /**
     * Face outline; may be null, which writeParcelable records and readParcelable turns back into
     * null.
     */
    private FaceContour faceContour;
    /**
     * 人脸区域坐标
     */
    private String rectangle;
    private String gender;
    /**
     * 人种
     */
    private String ethnicity;
    /**
     * Face box as integers, kept beside the rectangle string; each is set on its own, and nothing
     * here keeps the two in agreement.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    private String requestId;


    public FaceContour getFaceContour() {
        return faceContour;
    }

    public void setFaceContour(FaceContour faceContour) {
        this.faceContour = faceContour;
    }

    public String getRectangle() {
        return rectangle;
    }

    public void setRectangle(String rectangle) {
        this.rectangle = rectangle;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public AgeCameraFaceBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from the declaration order: the outline, then the four box ints,
     * then rectangle, requestId, gender and ethnicity.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.faceContour, flags);
        dest.writeInt(this.left);
        dest.writeInt(this.top);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.rectangle);
        dest.writeString(this.requestId);
        dest.writeString(this.gender);
        dest.writeString(this.ethnicity);
    }

    /**
     * Must mirror writeToParcel read for read; reading rectangle before the ints, for example,
     * would shift every later value.
     */
    protected AgeCameraFaceBean(Parcel in) {
        super(in);
        this.faceContour = in.readParcelable(FaceContour.class.getClassLoader());
        this.left = in.readInt();
        this.top = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.rectangle = in.readString();
        this.requestId = in.readString();
        this.gender = in.readString();
        this.ethnicity = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through CREATOR; newArray only allocates, so every
     * slot starts out null.
     */
    public static final Parcelable.Creator<AgeCameraFaceBean> CREATOR = new Parcelable.Creator<AgeCameraFaceBean>() {
        @Override
        public AgeCameraFaceBean createFromParcel(Parcel source) {
            return new AgeCameraFaceBean(source);
        }

        @Override
        public AgeCameraFaceBean[] newArray(int size) {
            return new AgeCameraFaceBean[size];
        }
    };
}
