/*
 * A GIF entry that Gson maps from the gifUrl and dims keys; getType reports TYPE_LOCAL.
 */
package com.melbera.camera.gif.bean;

import com.google.gson.annotations.SerializedName;

public class RecentlyGifBean implements IGifBean {
    @SerializedName("gifUrl")
    private String gifUrl;

    @SerializedName("dims")
    private int[] dims;

    public RecentlyGifBean(String gifUrl, int[] dims) {
        this.gifUrl = gifUrl;
        this.dims = dims;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public void setDims(int[] dims) {
        this.dims = dims;
    }

    @Override
    public String getGifUrl() {
        return gifUrl;
    }

    @Override
    public int[] getDims() {
        return dims;
    }

    /**
     * Equality and hashCode use only gifUrl, so beans with the same URL but different dims count
     * as duplicates in sets. A null gifUrl throws NullPointerException here.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RecentlyGifBean)) {
            return false;
        }
        RecentlyGifBean recentlyGifBean = (RecentlyGifBean) o;
        return gifUrl.equals(recentlyGifBean.getGifUrl());
    }

    @Override
    public int hashCode() {
        return gifUrl.hashCode();
    }

    @Override
    public int getType() {
        return TYPE_LOCAL;
    }
}
