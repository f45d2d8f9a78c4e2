/*
 * Wraps a reply for the aging effect: a success flag, a code, a message, a target age and the
 * effect image as a Base64 string. savePic turns that string into an image file, getEffectSavePath
 * picks the file from the age, the path is kept in picFilePath and data is emptied. When the age
 * is 0 the file path is originalPath, so setOriginalPath has to run before saving in that case.
 */
package com.melbera.camera.ui.face.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.melbera.camera.ui.face.FaceScanActivity;

import defaultpackage.AppContext;
import defaultpackage.FileUtils;
import defaultpackage.LocaleUtils;

import java.io.File;

public class AgeResultBean {

    /**
     * data : Base64编码的效果图
     */

    private boolean success;
    private String data;

    private String originalPath;
    private String message;
    public String picFilePath;
    private int age;
    private String code;

    // 50岁老化，70岁老化，90岁老化
    public static final int OLDIFY_TYPE_50 = 50;
    public static final int OLDIFY_TYPE_70 = 70;
    public static final int OLDIFY_TYPE_90 = 90;
    public static final int OLDIFY_TYPE_NONE = 0;

    private static final String IMG_TMP_FLODER = FileUtils.getAppDir(AppContext.getContext(), ".age", false);

    public String savePic() {
        // Missing image data gives null. This includes a second call after a successful save has
        // emptied data, even though picFilePath still holds the path.
        if (TextUtils.isEmpty(this.data)) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException on malformed text;
        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode.
        byte [] bytes =  Base64.decode(this.data,Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        String path = getEffectSavePath(getAge());
        // The path is kept and the Base64 text dropped only when the save succeeds; on failure
        // picFilePath keeps its earlier value, and that value is returned.
        if (LocaleUtils.saveBitmap(bitmap, path)) {
            this.picFilePath = path;
            this.data = "";
        }

        return picFilePath;
    }

    /**
     * Age 0 gives originalPath, and 50, 70 and 90 give effect_50, effect_70 and effect_90 .jpg in
     * FaceScanActivity.tempPhotoDir; age 70, for example, gives tempPhotoDir/effect_70.jpg. Any
     * other age gives null, and each age always reuses the same file name.
     */
    private String getEffectSavePath(int type) {
        switch (type) {
            case OLDIFY_TYPE_NONE:
                return originalPath;
            case OLDIFY_TYPE_50:
                return FaceScanActivity.tempPhotoDir + File.separator + "effect_50" + ".jpg";
            case OLDIFY_TYPE_70:
                return FaceScanActivity.tempPhotoDir + File.separator + "effect_70" + ".jpg";
            case OLDIFY_TYPE_90:
                return FaceScanActivity.tempPhotoDir + File.separator + "effect_90" + ".jpg";
        }

        return null;
    }


    public String getPicFilePath() {
        return picFilePath;
    }

    public String getOriginalPath() {

        return originalPath;
    }
    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public int getAge() {
        return age;
    }
    public void setAge(int age) {
        this.age = age;
    }

    public void setPicFilePath(String picFilePath) {
        this.picFilePath = picFilePath;
    }

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
