package com.melbera.camera.ui.face.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ethnicity report: the share of each group as the server sent it, and the face landmarks.
 */
public class EthnicityResultBean extends BaseFaceResultBean {

    public int code;
    public String asian;
    public String middleEastern;
    public String black;
    public String caucasian;
    public String hispanic;
    public String other;
    private FaceContour landMark;

    public EthnicityResultBean() {
        super(REPORT_TYPE_ETHNICITY);
    }

    /**
     * A result with no server data behind it, for the report shown before a scan is paid for.
     */
    public static EthnicityResultBean newFakeData() {
        return new EthnicityResultBean();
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
        dest.writeString(asian);
        dest.writeString(middleEastern);
        dest.writeString(black);
        dest.writeString(caucasian);
        dest.writeString(hispanic);
        dest.writeString(other);
        dest.writeParcelable(landMark, flags);
    }

    protected EthnicityResultBean(Parcel in) {
        super(in);
        code = in.readInt();
        asian = in.readString();
        middleEastern = in.readString();
        black = in.readString();
        caucasian = in.readString();
        hispanic = in.readString();
        other = in.readString();
        landMark = in.readParcelable(FaceContour.class.getClassLoader());
    }

    public static final Parcelable.Creator<EthnicityResultBean> CREATOR = new Parcelable.Creator<EthnicityResultBean>() {
        @Override
        public EthnicityResultBean createFromParcel(Parcel source) {
            return new EthnicityResultBean(source);
        }

        @Override
        public EthnicityResultBean[] newArray(int size) {
            return new EthnicityResultBean[size];
        }
    };
}
