package com.melbera.camera.ui.stash.container.module;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.melbera.camera.model.EmojiBean;

/**
 * A sticker on the camera preview, handed to the next screen to be placed again: its type (1
 * sticker, 5 animated sticker, 111-113 clock, 114-115 decoration), its file, bounds, matrix,
 * scale, rotation and colour.
 */
public class StickerTransferBean implements Parcelable {

    private int type;
    private String path;
    private float[] matrix = new float[9];
    private RectF bounds = new RectF();
    private float scale = 1f;
    private float rotation;
    private int color;

    public StickerTransferBean(int type, String path, Matrix matrix, RectF bounds) {
        this.type = type;
        this.path = path;
        setMatrix(matrix);
        if (bounds != null) {
            this.bounds.set(bounds);
        }
    }

    public StickerTransferBean(int type, Matrix matrix, RectF bounds, float scale, float rotation, int color) {
        this(type, null, matrix, bounds);
        this.scale = scale;
        this.rotation = rotation;
        this.color = color;
    }

    public StickerTransferBean(int type, Matrix matrix, RectF bounds, float scale, float rotation, float textRotation, int color) {
        this(type, matrix, bounds, scale, rotation, color);
    }

    protected StickerTransferBean(Parcel in) {
        type = in.readInt();
        path = in.readString();
        in.readFloatArray(matrix);
        bounds = in.readParcelable(RectF.class.getClassLoader());
        scale = in.readFloat();
        rotation = in.readFloat();
        color = in.readInt();
    }

    private void setMatrix(Matrix m) {
        if (m != null) {
            m.getValues(matrix);
        } else {
            new Matrix().getValues(matrix);
        }
    }

    public int getType() {
        return type;
    }

    public String getStickerName() {
        return path;
    }

    /** The sticker of a type 1 entry, named by its file. */
    public EmojiBean getEmoji() {
        return new EmojiBean(path, 0, path, 0, 0);
    }

    /** Where the sticker was placed. */
    public RectF getX() {
        return bounds;
    }

    /** How far the sticker was turned. */
    public float getY() {
        return rotation;
    }

    public float getDecorationRotation() {
        return rotation;
    }

    public float getDecorationScale() {
        return scale;
    }

    public Matrix getDecorationMatrix() {
        Matrix m = new Matrix();
        m.setValues(matrix);
        return m;
    }

    public float getTimeRotation() {
        return rotation;
    }

    public float getTimeScale() {
        return scale;
    }

    public Matrix getTimeMatrix() {
        return getDecorationMatrix();
    }

    public int getColor() {
        return color;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeFloatArray(matrix);
        dest.writeParcelable(bounds, flags);
        dest.writeFloat(scale);
        dest.writeFloat(rotation);
        dest.writeInt(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StickerTransferBean> CREATOR = new Creator<StickerTransferBean>() {
        @Override
        public StickerTransferBean createFromParcel(Parcel in) {
            return new StickerTransferBean(in);
        }

        @Override
        public StickerTransferBean[] newArray(int size) {
            return new StickerTransferBean[size];
        }
    };
}
