/*
 * Base for parsed responses that carry a response id. The setter returns this, so calls can be
 * chained.
 */
package com.melbera.camera.gif.bean;

public class BaseResponse {
    private String responseId;

    public BaseResponse() {
    }

    public String getResponseId() {
        return this.responseId;
    }

    public BaseResponse setResponseId(String responseId) {
        this.responseId = responseId;
        return this;
    }
}
