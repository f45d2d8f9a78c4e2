/*
 * Carries one function entry's fields (ids, texts, type, ranking, state, limit, price, icon and
 * timing values) between Android components as a Parcelable. Instances are built only from a
 * Parcel through CREATOR. writeToParcel writes the same thirteen fields in the same order the
 * constructor reads them, so the two methods must change together.
 */
package com.melbera.camera.subscribe.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FunctionBean implements Parcelable {
    private String title;
    private String desc;
    private int type;
    private int duration;
    private int order;
    private int functionId;
    private int rank;
    private int state;
    private int limit;
    private int price;
    private String icon;
    private long expireTime;
    private int enabled = -1;

    /**
     * Reads fields by position, because a Parcel carries no field names. Any change in order or
     * type against writeToParcel shifts every later value; for example, swapping duration and
     * order here would give each the other's number.
     */
    protected FunctionBean(Parcel in) {
        functionId = in.readInt();
        title = in.readString();
        desc = in.readString();
        type = in.readInt();
        rank = in.readInt();
        state = in.readInt();
        limit = in.readInt();
        price = in.readInt();
        icon = in.readString();
        expireTime = in.readLong();
        duration = in.readInt();
        order = in.readInt();
        enabled = in.readInt();
    }

    public static final Creator<FunctionBean> CREATOR = new Creator<FunctionBean>() {
        @Override
        public FunctionBean createFromParcel(Parcel in) {
            return new FunctionBean(in);
        }

        @Override
        public FunctionBean[] newArray(int size) {
            return new FunctionBean[size];
        }
    };

    public int getLimit() {
        return limit;
    }

    public int getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public int getFunctionId() {
        return functionId;
    }

    public int getRank() {
        return rank;
    }

    public int getState() {
        return state;
    }

    public String getIcon() {
        return icon;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Only a strictly positive value counts as enabled; 0 and negative values, such as -1, read as
     * false.
     */
    public boolean isEnabled() {
        return enabled > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: functionId comes first and
        // enabled last, and expireTime is the only long.
        dest.writeInt(functionId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(type);
        dest.writeInt(rank);
        dest.writeInt(state);
        dest.writeInt(limit);
        dest.writeInt(price);
        dest.writeString(icon);
        dest.writeLong(expireTime);
        dest.writeInt(duration);
        dest.writeInt(order);
        dest.writeInt(enabled);
    }
}
