/*
 * One GIF search result that Gson maps, that can be passed in a Parcel, and that IGifBean exposes
 * as a TYPE_NET item. The IGifBean URL and dims come from the medium rendition of the first media
 * collection, so callers need at least one collection with a non-null mediumgif. Reading and
 * writing the Parcel use the same field order: id, tags, title, itemurl, media.
 */
package com.melbera.camera.gif.bean;

import android.os.Parcel;
import android.os.Parcelable;

import defaultpackage.GifItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TenorResult implements Parcelable, IGifBean, GifItem<String> {
    @SerializedName("id")
    private String id;
    @SerializedName("tags")
    private String[] tags;
    @SerializedName("title")
    private String title;
    @SerializedName("itemurl")
    private String itemurl;
    @SerializedName("media")
    private List<TenorMediaCollection> media;

    protected TenorResult(Parcel in) {
        id = in.readString();
        tags = in.createStringArray();
        title = in.readString();
        itemurl = in.readString();
        // createTypedArrayList uses TenorMediaCollection.CREATOR to rebuild each element written
        // by writeTypedList.
        media = in.createTypedArrayList(TenorMediaCollection.CREATOR);
    }

    public static final Creator<TenorResult> CREATOR = new Creator<TenorResult>() {
        @Override
        public TenorResult createFromParcel(Parcel in) {
            return new TenorResult(in);
        }

        @Override
        public TenorResult[] newArray(int size) {
            return new TenorResult[size];
        }
    };

    public String getId() {
        return this.id;
    }

    public List<TenorMediaCollection> getMedia() {
        return this.media;
    }

    public String[] getTags() {
        return this.tags;
    }

    public String getTitle() {
        return this.title;
    }

    public String getItemurl() {
        return this.itemurl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMedia(List<TenorMediaCollection> media) {
        this.media = media;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItemurl(String itemurl) {
        this.itemurl = itemurl;
    }

    @Override
    public int getType() {
        return TYPE_NET;
    }

    @Override
    public String getGifUrl() {
        return getMedia().get(0).getMediumgif().getUrl();
    }

    @Override
    public int[] getDims() {
        return getMedia().get(0).getMediumgif().getDims();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeStringArray(tags);
        dest.writeString(title);
        dest.writeString(itemurl);
        dest.writeTypedList(media);
    }

    @Override
    public String get() {
        return null;
    }

    public void set(String object) {

    }

    public void setType(int type) {

    }

    public int getDataCount() {
        return 0;
    }
}
