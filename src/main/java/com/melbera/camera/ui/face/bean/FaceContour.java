package com.melbera.camera.ui.face.bean;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Face landmarks from the v4 face api: single points and point lists, in image pixels.
 */
public class FaceContour implements Parcelable {

    public Point faceChin;
    public List<Point> leftFaceContour;
    public List<Point> rightFaceContour;

    public List<Point> leftEyeContour;
    public List<Point> rightEyeContour;
    public List<Point> leftEyebrowContour;
    public List<Point> rightEyebrowContour;

    public Point noseTip;
    public Point noseMiddle;
    public List<Point> noseBridgeContour;
    public List<Point> noseLeftContour;
    public List<Point> noseRightContour;

    public Point mouthLeft;
    public Point mouthRight;
    public Point mouthUpLipTop;
    public Point mouthUpLipBottom;
    public Point mouthLowLipTop;
    public Point mouthLowLipBottom;
    public List<Point> mouthUpLipLeftContour;
    public List<Point> mouthUpLipRightContour;
    public List<Point> mouthLowLipLeftContour;
    public List<Point> mouthLowLipRightContour;

    public FaceContour() {
    }

    /**
     * Moves every point down by diff pixels (up for a negative diff).
     */
    public void fixHeight(int diff) {
        for (Point p : points()) {
            if (p != null) {
                p.y += diff;
            }
        }
        for (List<Point> list : lists()) {
            if (list != null) {
                for (Point p : list) {
                    if (p != null) {
                        p.y += diff;
                    }
                }
            }
        }
    }

    private Point[] points() {
        return new Point[]{faceChin, noseTip, noseMiddle, mouthLeft, mouthRight, mouthUpLipTop,
                mouthUpLipBottom, mouthLowLipTop, mouthLowLipBottom};
    }

    private List<Point>[] lists() {
        return new List[]{leftFaceContour, rightFaceContour, leftEyeContour, rightEyeContour,
                leftEyebrowContour, rightEyebrowContour, noseBridgeContour, noseLeftContour,
                noseRightContour, mouthUpLipLeftContour, mouthUpLipRightContour,
                mouthLowLipLeftContour, mouthLowLipRightContour};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (Point p : points()) {
            dest.writeParcelable(p, flags);
        }
        for (List<Point> list : lists()) {
            dest.writeTypedList(list);
        }
    }

    protected FaceContour(Parcel in) {
        faceChin = in.readParcelable(Point.class.getClassLoader());
        noseTip = in.readParcelable(Point.class.getClassLoader());
        noseMiddle = in.readParcelable(Point.class.getClassLoader());
        mouthLeft = in.readParcelable(Point.class.getClassLoader());
        mouthRight = in.readParcelable(Point.class.getClassLoader());
        mouthUpLipTop = in.readParcelable(Point.class.getClassLoader());
        mouthUpLipBottom = in.readParcelable(Point.class.getClassLoader());
        mouthLowLipTop = in.readParcelable(Point.class.getClassLoader());
        mouthLowLipBottom = in.readParcelable(Point.class.getClassLoader());
        leftFaceContour = in.createTypedArrayList(Point.CREATOR);
        rightFaceContour = in.createTypedArrayList(Point.CREATOR);
        leftEyeContour = in.createTypedArrayList(Point.CREATOR);
        rightEyeContour = in.createTypedArrayList(Point.CREATOR);
        leftEyebrowContour = in.createTypedArrayList(Point.CREATOR);
        rightEyebrowContour = in.createTypedArrayList(Point.CREATOR);
        noseBridgeContour = in.createTypedArrayList(Point.CREATOR);
        noseLeftContour = in.createTypedArrayList(Point.CREATOR);
        noseRightContour = in.createTypedArrayList(Point.CREATOR);
        mouthUpLipLeftContour = in.createTypedArrayList(Point.CREATOR);
        mouthUpLipRightContour = in.createTypedArrayList(Point.CREATOR);
        mouthLowLipLeftContour = in.createTypedArrayList(Point.CREATOR);
        mouthLowLipRightContour = in.createTypedArrayList(Point.CREATOR);
    }

    public static final Creator<FaceContour> CREATOR = new Creator<FaceContour>() {
        @Override
        public FaceContour createFromParcel(Parcel source) {
            return new FaceContour(source);
        }

        @Override
        public FaceContour[] newArray(int size) {
            return new FaceContour[size];
        }
    };
}
