/*
 * Parcelable record of one media item, holding its uri, size, rotation, type, enabled flag, path,
 * duration, audio flag and date. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, with booleans as 1 or 0 ints and a null uri written as a null string.
 * Equality depends on the uri alone.
 */
package com.melbera.camera.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class BitmapBean implements Parcelable {
    public static final Creator<BitmapBean> CREATOR = new Creator<BitmapBean>() {
        public BitmapBean createFromParcel(Parcel parcel) {
            return new BitmapBean(parcel);
        }

        public BitmapBean[] newArray(int size) {
            return new BitmapBean[size];
        }
    };
    public int id;//图片id
    public Uri uri;//图片路径
    public int degree = 0;
    public int width = 0;
    public int height = 0;
    public int type = 0;
    public boolean isAble = true;
    public String path;//路径
    public long duration;//时长
    public boolean hasAudio;
    public long date;

    public int describeContents() {
        return 0;
    }

    public BitmapBean() {
    }

    /**
     * Must read in the same order writeToParcel writes. A field added to only one side, or at a
     * different position, shifts every later field and reads wrong values.
     */
    public BitmapBean(Parcel in) {
        this.id = in.readInt();
        String uriString = in.readString();
        // A null string was written for a null uri, so it maps back to null instead of being
        // parsed.
        this.uri = uriString != null ? Uri.parse(uriString) : null;
        this.degree = in.readInt();
        this.date = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.type = in.readInt();
        this.isAble = in.readInt() == 1;
        this.path = in.readString();
        this.duration = in.readLong();
        this.hasAudio = in.readInt() == 1;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.uri != null ? this.uri.toString() : null);
        dest.writeInt(this.degree);
        dest.writeLong(this.date);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.type);
        dest.writeInt(this.isAble ? 1 : 0);
        dest.writeString(this.path);
        dest.writeLong(this.duration);
        dest.writeInt(this.hasAudio ? 1 : 0);
    }

    public String toString() {
        return "BitmapBean{mDate=" + date + ", mId=" + id + ", mUri=" + uri + ", mDegree=" + degree + ", mWidth=" + width + ", mHeight=" + height + ", mType=" + type + ", mIsAble=" + isAble + ", mPath=" + path + ", mDuration='" + duration + ", mHasAudio='" + hasAudio + "'}";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof BitmapBean)) {
            return false;
        }
        BitmapBean bean = (BitmapBean) obj;
        // Two beans with equal uris are equal whatever their other fields hold, and two beans with
        // null uris are also equal.
        return uri == null ? bean.uri == null : uri.equals(bean.uri);
    }
}
