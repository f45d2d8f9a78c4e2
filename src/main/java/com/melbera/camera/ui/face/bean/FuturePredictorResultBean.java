package com.melbera.camera.ui.face.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The future prediction: ages of marriage, number of children, job, wealth and happiness.
 */
public class FuturePredictorResultBean extends BaseFaceResultBean {

    public String age;
    public String baby;
    public String job;
    public String rich;
    public String happy;

    public FuturePredictorResultBean() {
        super(REPORT_TYPE_FUTUREPREDICTOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(age);
        dest.writeString(baby);
        dest.writeString(job);
        dest.writeString(rich);
        dest.writeString(happy);
    }

    protected FuturePredictorResultBean(Parcel in) {
        super(in);
        age = in.readString();
        baby = in.readString();
        job = in.readString();
        rich = in.readString();
        happy = in.readString();
    }

    public static final Parcelable.Creator<FuturePredictorResultBean> CREATOR = new Parcelable.Creator<FuturePredictorResultBean>() {
        @Override
        public FuturePredictorResultBean createFromParcel(Parcel source) {
            return new FuturePredictorResultBean(source);
        }

        @Override
        public FuturePredictorResultBean[] newArray(int size) {
            return new FuturePredictorResultBean[size];
        }
    };
}
