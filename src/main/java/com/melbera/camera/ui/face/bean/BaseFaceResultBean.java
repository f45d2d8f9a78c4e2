/*
 * Base for the face feature results shown here: it stores an int report type taken from the
 * REPORT_TYPE constants and a second-request flag. Each subclass passes its constant to the public
 * constructor, and it calls super.writeToParcel and super(in) before anything else, so the type
 * int leads the parcel.
 */
package com.melbera.camera.ui.face.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseFaceResultBean implements Parcelable{

    /**
     * Report types 1 to 15, one per feature; a subclass sets its own in its constructor, and
     * setType can change it later.
     */
    public static final int REPORT_TYPE_AGECAMERA = 1;// 年龄测试
    public static final int REPORT_TYPE_BABYPREDICT = 2;// 宝宝预测
    public static final int REPORT_TYPE_BEAUTYCONTEST = 3;// 颜值测试
    public static final int REPORT_TYPE_ETHNICITY = 4;//人种检测
    public static final int REPORT_TYPE_FUTUREPREDICTOR = 5;//未来预测
    public static final int REPORT_TYPE_PALM = 6;// 手相测试
    public static final int REPORT_TYPE_HOROSCOPE = 7;//运势预测
    public static final int REPORT_TYPE_LOVE_MATCH = 8;//测测姻缘
    public static final int REPORT_TYPE_HOROSCOPE_MATCH = 9;//星座匹配
    public static final int REPORT_TYPE_BALL = 10;
    public static final int REPORT_TYPE_LUCK = 11;//幸运数字
    public static final int REPORT_TYPE_EXOTIC = 12;
    public static final int REPORT_TYPE_PREVIOUS_LIFE = 13;//前世
    public static final int REPORT_TYPE_GENDER_SWITCH = 14;//性别转换
    public static final int REPORT_TYPE_AGING_SCANNER = 15;//变老扫描

    private int mType;
    /**
     * Set only through setIsSecondRequest; writeToParcel leaves it out, so a bean rebuilt from a
     * parcel has it false.
     */
    private boolean mIsSecondRequest;

    public BaseFaceResultBean(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public boolean isSecondRequest() {
        return mIsSecondRequest;
    }

    public void setIsSecondRequest(boolean secondRequest) {
        this.mIsSecondRequest = secondRequest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the type; the subclasses append their own fields after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mType);
    }

    protected BaseFaceResultBean(Parcel in) {
        this.mType = in.readInt();
    }

    public static final Parcelable.Creator<BaseFaceResultBean> CREATOR = new Parcelable.Creator<BaseFaceResultBean>() {
        @Override
        public BaseFaceResultBean createFromParcel(Parcel source) {
            return new BaseFaceResultBean(source);
        }

        @Override
        public BaseFaceResultBean[] newArray(int size) {
            return new BaseFaceResultBean[size];
        }
    };
}
