package com.melbera.camera.ui.face.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One face from the age-and-coordinate api: age, gender and its box in image pixels. The effect
 * box and the omitted flag are the scanner view's own state and are not parcelled.
 */
public class FaceRectBean implements Parcelable {

    private int age;
    private String gender;
    private int left;
    private int top;
    private int width;
    private int height;
    private float effectLeft;
    private float effectTop;
    private float effectRight;
    private float effectBottom;
    private boolean omitted;

    public FaceRectBean() {
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getEffectLeft() {
        return effectLeft;
    }

    public void setEffectLeft(float effectLeft) {
        this.effectLeft = effectLeft;
    }

    public float getEffectTop() {
        return effectTop;
    }

    public void setEffectTop(float effectTop) {
        this.effectTop = effectTop;
    }

    public float getEffectRight() {
        return effectRight;
    }

    public void setEffectRight(float effectRight) {
        this.effectRight = effectRight;
    }

    public float getEffectBottom() {
        return effectBottom;
    }

    public void setEffectBottom(float effectBottom) {
        this.effectBottom = effectBottom;
    }

    public boolean isOmitted() {
        return omitted;
    }

    public void setOmitted(boolean omitted) {
        this.omitted = omitted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(age);
        dest.writeString(gender);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    protected FaceRectBean(Parcel in) {
        age = in.readInt();
        gender = in.readString();
        left = in.readInt();
        top = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<FaceRectBean> CREATOR = new Creator<FaceRectBean>() {
        @Override
        public FaceRectBean createFromParcel(Parcel source) {
            return new FaceRectBean(source);
        }

        @Override
        public FaceRectBean[] newArray(int size) {
            return new FaceRectBean[size];
        }
    };
}
