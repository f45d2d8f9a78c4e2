/*
 * Holds the beauty contest outcome under the beauty contest report type, as two parallel sets of
 * eight ints: x, y and the six scores, for the user (You) and for the rival (Rival). They are
 * parceled as the base type int followed by the sixteen values, with the You set first.
 */
package com.melbera.camera.ui.face.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 颜值测试结果bean
 */
public class BeautyContestResultBean extends BaseFaceResultBean {

    /**
     * User side: x, y, then the face, smile, eye, nose, mouth and skin scores.
     */
    public int xYou;
    public int yYou;
    public int faceYou;
    public int smileYou;
    public int eyeYou;
    public int noseYou;
    public int mouthYou;
    public int skinYou;
    /**
     * Rival side, in the same order as the You fields.
     */
    public int xRival;
    public int yRival;
    public int faceRival;
    public int smileRival;
    public int eyeRival;
    public int noseRival;
    public int mouthRival;
    public int skinRival;

    /**
     * Fixes the report type to REPORT_TYPE_BEAUTYCONTEST (3).
     */
    public BeautyContestResultBean() {
        super(REPORT_TYPE_BEAUTYCONTEST);
    }

    /**
     * After the type come 16 ints, 17 in all, and the Parcel constructor must read them in this
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.xYou);
        dest.writeInt(this.yYou);
        dest.writeInt(this.faceYou);
        dest.writeInt(this.smileYou);
        dest.writeInt(this.eyeYou);
        dest.writeInt(this.noseYou);
        dest.writeInt(this.mouthYou);
        dest.writeInt(this.skinYou);
        dest.writeInt(this.xRival);
        dest.writeInt(this.yRival);
        dest.writeInt(this.faceRival);
        dest.writeInt(this.smileRival);
        dest.writeInt(this.eyeRival);
        dest.writeInt(this.noseRival);
        dest.writeInt(this.mouthRival);
        dest.writeInt(this.skinRival);
    }

    protected BeautyContestResultBean(Parcel in) {
        super(in);
        this.xYou = in.readInt();
        this.yYou = in.readInt();
        this.faceYou = in.readInt();
        this.smileYou = in.readInt();
        this.eyeYou = in.readInt();
        this.noseYou = in.readInt();
        this.mouthYou = in.readInt();
        this.skinYou = in.readInt();
        this.xRival = in.readInt();
        this.yRival = in.readInt();
        this.faceRival = in.readInt();
        this.smileRival = in.readInt();
        this.eyeRival = in.readInt();
        this.noseRival = in.readInt();
        this.mouthRival = in.readInt();
        this.skinRival = in.readInt();
    }

    public static final Parcelable.Creator<BeautyContestResultBean> CREATOR = new Parcelable.Creator<BeautyContestResultBean>() {
        @Override
        public BeautyContestResultBean createFromParcel(Parcel source) {
            return new BeautyContestResultBean(source);
        }

        @Override
        public BeautyContestResultBean[] newArray(int size) {
            return new BeautyContestResultBean[size];
        }
    };
}
