package com.melbera.camera.ui.face.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One face from the v4 face check: gender, ethnicity and landmarks.
 */
public class FaceDetectBeanV4 extends BaseFaceResultBean {

    public int code;
    private String gender;
    private String ethnicity;
    private FaceContour landMark;

    public FaceDetectBeanV4() {
        super(REPORT_TYPE_EXOTIC);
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

    public FaceContour getLandMark() {
        return landMark;
    }

    public void setLandMark(FaceContour landMark) {
        this.landMark = landMark;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(gender);
        dest.writeString(ethnicity);
        dest.writeParcelable(landMark, flags);
    }

    protected FaceDetectBeanV4(Parcel in) {
        super(in);
        code = in.readInt();
        gender = in.readString();
        ethnicity = in.readString();
        landMark = in.readParcelable(FaceContour.class.getClassLoader());
    }

    public static final Parcelable.Creator<FaceDetectBeanV4> CREATOR = new Parcelable.Creator<FaceDetectBeanV4>() {
        @Override
        public FaceDetectBeanV4 createFromParcel(Parcel source) {
            return new FaceDetectBeanV4(source);
        }

        @Override
        public FaceDetectBeanV4[] newArray(int size) {
            return new FaceDetectBeanV4[size];
        }
    };
}
