/*
 * Tag-list response mapped by Gson from the tags key, with the response id inherited from
 * BaseResponse.
 */
package com.melbera.camera.gif.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TenorResponseTags extends BaseResponse {
    @SerializedName("tags")
    private List<TenorTag> tags;

    public TenorResponseTags() {
    }

    public List<TenorTag> getTags() {
        return this.tags;
    }

    public void setTags(List<TenorTag> tags) {
        this.tags = tags;
    }
}
