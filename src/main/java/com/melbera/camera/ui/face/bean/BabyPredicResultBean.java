/*
 * Holds the baby prediction reply, tagged with the baby prediction report type: a code, a success
 * flag, a message, a nested BabyBean with a picture and sex, and a Base64 predicted image in pic.
 * savePic writes that image as a JPEG under the ".baby" app directory, keeps the path in
 * picFilePath and empties pic. The bean and its BabyBean both travel as Parcelables, and each
 * writes and reads its fields in one fixed order.
 */
package com.melbera.camera.ui.face.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import defaultpackage.AppContext;
import defaultpackage.FileUtils;
import defaultpackage.LocaleUtils;

import java.io.File;

public class BabyPredicResultBean extends  BaseFaceResultBean{

    /**
     * pic : 预测图
     */
    public String pic;
    public String picFilePath;
    /**
     * 返回码
     */
    private int code;
    private boolean success;
    private BabyBean data;
    /**
     * message : 提示信息
     */
    private String message;

    /**
     * Resolved once during class initialization from the shared app context and the ".baby" name;
     * savePic files every image under it.
     */
    private static final String IMG_TMP_FLODER = FileUtils.getAppDir(AppContext.getContext(), ".baby", false);

    public BabyPredicResultBean() {
        super(REPORT_TYPE_BABYPREDICT);
    }

    /**
     * Names each file after System.currentTimeMillis(), as in <millis>.jpg, so repeated saves add
     * new files rather than reusing one. A successful save empties pic, so a later call returns
     * null while picFilePath keeps the path.
     */
    public String savePic() {
        if (TextUtils.isEmpty(this.pic)) {
            return null;
        }
        byte [] bytes =  Base64.decode(this.pic,Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        String path = IMG_TMP_FLODER + File.separator + System.currentTimeMillis() + ".jpg";
        // On failure the new path is dropped and pic is kept, so the method returns whatever
        // picFilePath held before, possibly null.
        if (LocaleUtils.saveBitmap(bitmap, path)) {
            this.picFilePath = path;
            this.pic = "";
        }

        return this.picFilePath;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public BabyBean getData() {
        return data;
    }

    public void setData(BabyBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }


    /**
     * After the base type int, writes pic, picFilePath, code, success as one byte (1 or 0), the
     * BabyBean (null allowed) and message. Once savePic has succeeded, pic goes out as an empty
     * string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pic);
        dest.writeString(this.picFilePath);
        dest.writeInt(this.code);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.message);
    }

    protected BabyPredicResultBean(Parcel in) {
        super(in);
        this.pic = in.readString();
        this.picFilePath = in.readString();
        this.code = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 written for success.
        this.success = in.readByte() != 0;
        this.data = in.readParcelable(BabyBean.class.getClassLoader());
        this.message = in.readString();
    }

    public static final Parcelable.Creator<BabyPredicResultBean> CREATOR = new Parcelable.Creator<BabyPredicResultBean>() {
        @Override
        public BabyPredicResultBean createFromParcel(Parcel source) {
            return new BabyPredicResultBean(source);
        }

        @Override
        public BabyPredicResultBean[] newArray(int size) {
            return new BabyPredicResultBean[size];
        }
    };

    /**
     * Baby picture and sex, parceled inside the result; it writes pic and then sex, and reads them
     * back in that same order.
     */
    public static class BabyBean implements Parcelable {
        /**
         * pic : 宝宝图
         * sex : 性别
         */

        private String pic;
        private int sex;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pic);
            dest.writeInt(this.sex);
        }

        public BabyBean() {
        }

        protected BabyBean(Parcel in) {
            this.pic = in.readString();
            this.sex = in.readInt();
        }

        public static final Creator<BabyBean> CREATOR = new Creator<BabyBean>() {
            @Override
            public BabyBean createFromParcel(Parcel source) {
                return new BabyBean(source);
            }

            @Override
            public BabyBean[] newArray(int size) {
                return new BabyBean[size];
            }
        };
    }
}
