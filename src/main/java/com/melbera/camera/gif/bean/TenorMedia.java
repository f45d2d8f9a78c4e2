/*
 * One GIF rendition that Gson maps from the preview, url, dims and size keys, and that can also be
 * passed in a Parcel. The Parcel constructor reads the fields in the same order writeToParcel
 * writes them: preview, url, dims, then size. Any field added must be added at the same point in
 * both.
 */
package com.melbera.camera.gif.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TenorMedia implements Parcelable {
    @SerializedName("preview")
    private String preview;

    @SerializedName("url")
    private String url;

    @SerializedName("dims")
    private int[] dims;

    @SerializedName("size")
    private int size;

    protected TenorMedia(Parcel in) {
        preview = in.readString();
        url = in.readString();
        // createIntArray gives back null when writeIntArray was passed a null array.
        dims = in.createIntArray();
        size = in.readInt();
    }

    /**
     * Creator that Parcel readers, such as TenorMediaCollection, use to rebuild instances.
     */
    public static final Creator<TenorMedia> CREATOR = new Creator<TenorMedia>() {
        @Override
        public TenorMedia createFromParcel(Parcel in) {
            return new TenorMedia(in);
        }

        @Override
        public TenorMedia[] newArray(int size) {
            return new TenorMedia[size];
        }
    };

    public String getPreview() {
        return preview;
    }

    public String getUrl() {
        return url;
    }

    public int[] getDims() {
        return dims;
    }

    public int getSize() {
        return size;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDims(int[] dims) {
        this.dims = dims;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(preview);
        dest.writeString(url);
        dest.writeIntArray(dims);
        dest.writeInt(size);
    }
}
