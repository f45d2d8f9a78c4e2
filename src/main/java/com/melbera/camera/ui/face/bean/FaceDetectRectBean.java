package com.melbera.camera.ui.face.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The aging scanner's result: the rectangle, age and gender of each face found.
 */
public class FaceDetectRectBean extends BaseFaceResultBean {

    private List<FaceRectBean> list = new ArrayList<>();

    public FaceDetectRectBean() {
        super(REPORT_TYPE_AGING_SCANNER);
    }

    public List<FaceRectBean> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(list);
    }

    protected FaceDetectRectBean(Parcel in) {
        super(in);
        list = in.createTypedArrayList(FaceRectBean.CREATOR);
    }

    public static final Parcelable.Creator<FaceDetectRectBean> CREATOR = new Parcelable.Creator<FaceDetectRectBean>() {
        @Override
        public FaceDetectRectBean createFromParcel(Parcel source) {
            return new FaceDetectRectBean(source);
        }

        @Override
        public FaceDetectRectBean[] newArray(int size) {
            return new FaceDetectRectBean[size];
        }
    };
}
