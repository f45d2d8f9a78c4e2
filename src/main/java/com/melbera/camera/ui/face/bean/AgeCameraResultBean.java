/*
 * Holds the age test outcome, tagged with the age camera report type: a key, a picture string, the
 * age as text, sex as an int, ethnicity and the face rectangle. It is parceled with its own fields
 * following the base type int.
 */
package com.melbera.camera.ui.face.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 年龄测试结果bean
 */
public class AgeCameraResultBean extends BaseFaceResultBean {

    public String key;
    public  String pic;
    public String age;
    public int sex;
    /**
     * 识别出的人种
     */
    public String ethnicity;
    /**
     * 识别出的人脸框坐标
     */
    public String rectangle;

    public AgeCameraResultBean() {
        // Fixes the report type to REPORT_TYPE_AGECAMERA (1), so code holding a BaseFaceResultBean
        // can tell which result this is.
        super(REPORT_TYPE_AGECAMERA);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.key);
        dest.writeString(this.pic);
        dest.writeString(this.age);
        dest.writeInt(this.sex);
        dest.writeString(this.ethnicity);
        dest.writeString(this.rectangle);
    }

    /**
     * Reads in the same order that writeToParcel writes: the base type first, then key, pic, age,
     * sex, ethnicity and rectangle.
     */
    protected AgeCameraResultBean(Parcel in) {
        super(in);
        this.key = in.readString();
        this.pic =in.readString();
        this.age = in.readString();
        this.sex = in.readInt();
        this.ethnicity = in.readString();
        this.rectangle = in.readString();
    }

    public static final Parcelable.Creator<AgeCameraResultBean> CREATOR = new Parcelable.Creator<AgeCameraResultBean>() {
        @Override
        public AgeCameraResultBean createFromParcel(Parcel source) {
            return new AgeCameraResultBean(source);
        }

        @Override
        public AgeCameraResultBean[] newArray(int size) {
            return new AgeCameraResultBean[size];
        }
    };
}
