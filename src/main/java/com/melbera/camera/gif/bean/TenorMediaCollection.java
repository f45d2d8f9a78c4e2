/*
 * Pairs the tiny and medium renditions of one GIF result and parcels both as nested Parcelables.
 */
package com.melbera.camera.gif.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 媒体资源 存储同类型集合
 *
 */
public class TenorMediaCollection implements Parcelable {
    @SerializedName("tinygif")
    private TenorMedia tinygif;

    @SerializedName("mediumgif")
    private TenorMedia mediumgif;

    protected TenorMediaCollection(Parcel in) {
        // Reads tinygif and then mediumgif, the order writeToParcel uses. TenorMedia's class
        // loader is passed so its Creator can be found when reading the Parcel.
        tinygif = in.readParcelable(TenorMedia.class.getClassLoader());
        mediumgif = in.readParcelable(TenorMedia.class.getClassLoader());
    }

    public static final Creator<TenorMediaCollection> CREATOR = new Creator<TenorMediaCollection>() {
        @Override
        public TenorMediaCollection createFromParcel(Parcel in) {
            return new TenorMediaCollection(in);
        }

        @Override
        public TenorMediaCollection[] newArray(int size) {
            return new TenorMediaCollection[size];
        }
    };

    public TenorMedia getTinygif() {
        return tinygif;
    }

    public void setTinygif(TenorMedia tinygif) {
        this.tinygif = tinygif;
    }

    public TenorMedia getMediumgif() {
        return mediumgif;
    }

    public void setMediumgif(TenorMedia mediumgif) {
        this.mediumgif = mediumgif;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the data and writes a null marker for a
        // null field, so either rendition may be absent.
        dest.writeParcelable(tinygif, flags);
        dest.writeParcelable(mediumgif, flags);
    }
}
