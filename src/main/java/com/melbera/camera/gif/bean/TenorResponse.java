/*
 * A page of search results mapped by Gson: the results list plus the next value sent by the
 * service, with the response id inherited from BaseResponse.
 */
package com.melbera.camera.gif.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TenorResponse extends BaseResponse {
    @SerializedName("next")
    private String next;
    @SerializedName("results")
    private List<TenorResult> results;

    public String getNext() {
        return this.next;
    }

    public List<TenorResult> getResults() {
        return this.results;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setResults(List<TenorResult> results) {
        this.results = results;
    }
}
