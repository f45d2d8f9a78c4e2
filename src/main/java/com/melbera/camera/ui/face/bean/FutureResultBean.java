package com.melbera.camera.ui.face.bean;

/**
 * The reply of the future predictor: code, success, message and the prediction in data.
 */
public class FutureResultBean {

    private int code;
    private boolean success;
    private String message;
    private FuturePredictorResultBean data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public FuturePredictorResultBean getData() {
        return data;
    }
}
