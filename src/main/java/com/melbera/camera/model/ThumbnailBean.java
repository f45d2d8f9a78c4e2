/*
 * Parcelable record of a gallery thumbnail: file path, date added, checked state, uri, width and
 * height, plus rotation and timestamp. Only the first six go through the parcel, in that order.
 * After unparcelling, rotation is 0 and timestamp keeps its default of 0.
 */
package com.melbera.camera.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ThumbnailBean implements Parcelable {

    private String path;
    private long dateAdded;//添加时间
    private boolean checked;
    private Uri uri;
    /**
     * Set only through setTimestamp and not written to the parcel.
     */
    private long timestamp;
    private int width = 0;
    private int height = 0;
    private int rotation = 0;

    public static final Creator<ThumbnailBean> CREATOR = new Creator<ThumbnailBean>() {
        @Override
        public ThumbnailBean createFromParcel(Parcel source) {
            return new ThumbnailBean(source);
        }

        @Override
        public ThumbnailBean[] newArray(int size) {
            return new ThumbnailBean[size];
        }
    };

    /**
     * The preset defaults are overwritten by the parcel values, except rotation, which is not
     * parcelled and stays 0.
     */
    public ThumbnailBean(Parcel in) {
        this.checked = false;
        this.width = 0;
        this.height = 0;
        this.rotation = 0;
        this.path = in.readString();
        this.dateAdded = in.readLong();
        this.checked = in.readInt() == 1;
        this.uri = Uri.parse(in.readString());
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public ThumbnailBean() {
        this.checked = false;
        this.width = 0;
        this.height = 0;
        this.rotation = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeLong(this.dateAdded);
        dest.writeInt(this.checked ? 1 : 0);
        // uri must be non-null before writing, since toString is called on it directly.
        dest.writeString(this.uri.toString());
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * rotation starts at 0. da is stored as dateAdded, and w and h as width and height.
     */
    public ThumbnailBean(String path, long da, boolean checked, Uri uri, int w, int h) {
        this.checked = false;
        this.width = 0;
        this.height = 0;
        this.rotation = 0;
        this.path = path;
        this.dateAdded = da;
        this.uri = uri;
        this.width = w;
        this.height = h;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int w) {
        this.width = w;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int h) {
        this.height = h;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
