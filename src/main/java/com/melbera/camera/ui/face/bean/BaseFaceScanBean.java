/*
 * Base for the per-face scan beans, holding a key, an int code and a second-request flag.
 * Subclasses write the key and code first through super.writeToParcel and read them back through
 * super(in).
 */
package com.melbera.camera.ui.face.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseFaceScanBean implements Parcelable {

    private String key;

    private int code;
    /**
     * Not written to the parcel, so it reads back as false after parceling.
     */
    private boolean isSecondRequest;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSecondRequest() {
        return isSecondRequest;
    }

    public void setIsSecondRequest(boolean secondRequest) {
        isSecondRequest = secondRequest;
    }

    public BaseFaceScanBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the key and then the code; the protected constructor reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeInt(this.code);
    }

    protected BaseFaceScanBean(Parcel in) {
        this.key = in.readString();
        this.code = in.readInt();
    }

    public static final Parcelable.Creator<BaseFaceScanBean> CREATOR = new Parcelable.Creator<BaseFaceScanBean>() {
        @Override
        public BaseFaceScanBean createFromParcel(Parcel source) {
            return new BaseFaceScanBean(source);
        }

        @Override
        public BaseFaceScanBean[] newArray(int size) {
            return new BaseFaceScanBean[size];
        }
    };
}
