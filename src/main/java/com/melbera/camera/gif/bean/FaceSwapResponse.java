package com.melbera.camera.gif.bean;

/**
 * Reply of the face-swap api; on success data.result is the url of the swapped image.
 */
public class FaceSwapResponse {

    private boolean success;
    private String code;
    private String message;
    private Data data;

    public static class Data {
        private String result;

        public String getResult() {
            return result;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "FaceSwapResponse{success=" + success + ", code='" + code + "', message='" + message
                + "', result='" + (data == null ? null : data.result) + "'}";
    }
}
