package com.melbera.camera.gif.bean;

import org.json.JSONException;
import org.json.JSONObject;

import defaultpackage.ImageUtils;
import defaultpackage.SignUtil;

/**
 * Request body of the face-swap api: the template and the photo (its JPEG's bytes, Base64), signed
 * over all fields.
 */
public class FaceSwapBody extends BaseRequestBody {

    private String templateId;
    private String pic;
    private String sign;

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /** Sends the picture of the file at path, as the other face requests send theirs. */
    public void setPic(String path) {
        this.pic = ImageUtils.fileToBase64(path);
    }

    /**
     * Signs the fields as they are now, the same way SignUtil signs other requests.
     */
    public void genSign() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", deviceId);
            json.put("v", v);
            json.put("timestamp", timestamp);
            json.put("dtype", dtype);
            json.put("templateId", templateId);
            json.put("pic", pic);
            json.put("secretKey", "YOUR_SECRET_KEY");
            sign = SignUtil.buildSignContent(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "FaceSwapBody{templateId='" + templateId + "', pic='" + pic + "', deviceId='" + deviceId
                + "', v='" + v + "', timestamp='" + timestamp + "', dtype='" + dtype + "', sign='" + sign + "'}";
    }
}
