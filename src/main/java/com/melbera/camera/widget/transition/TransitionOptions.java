/*
 * Parameters for a transition: an Activity held weakly and the views whose on-screen geometry
 * should be recorded. captureLocations must run after the views are laid out, and until it runs
 * getAttrsList returns null. It stores one ViewAttrs per view with its id, screen x and y, width
 * and height. ViewAttrs is Parcelable, so the list can be put into an Intent or Bundle.
 */
package com.melbera.camera.widget.transition;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 转场动画参数
 */

public class TransitionOptions {
    /**
     * Weak, so stored options don't keep the Activity alive; getActivity returns null once it has
     * been collected.
     */
    private WeakReference<Activity> activityRef;
    private View[] views;
    private ArrayList<ViewAttrs> attrsList;

    public TransitionOptions(Activity activity, View[] views) {
        activityRef = new WeakReference<>(activity);
        this.views = views;
    }

    public static TransitionOptions of(Activity activity, View... views) {
        TransitionOptions options = new TransitionOptions(activity, views);
        return options;
    }

    /**
     * 获取指定视图在屏幕中的坐标位置和尺寸
     */
    public void captureLocations() {
        if (views == null) {
            return;
        }

        // A fresh list on each call, so calling again replaces earlier results rather than
        // appending to them.
        attrsList = new ArrayList<>();

        for (View v : views) {
            int[] location = new int[2];
            // Records screen coordinates rather than parent-relative ones, so positions from
            // different windows share one frame.
            v.getLocationOnScreen(location);
            ViewAttrs a = new ViewAttrs(v.getId(), location[0], location[1], v.getWidth(), v.getHeight());
            attrsList.add(a);
        }
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public ArrayList<ViewAttrs> getAttrsList() {
        return attrsList;
    }

    public static class ViewAttrs implements Parcelable {
        public static final Creator<ViewAttrs> CREATOR = new Creator<ViewAttrs>() {
            @Override
            public ViewAttrs createFromParcel(Parcel source) {
                return new ViewAttrs(source);

            }

            @Override
            public ViewAttrs[] newArray(int size) {
                return new ViewAttrs[size];
            }
        };
        public int viewId;
        public float x, y, width, height;

        public ViewAttrs(int viewId, float x, float y, float width, float height) {
            this.viewId = viewId;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the Parcel constructor: the int id, then x, y, width
            // and height.
            dest.writeInt(this.viewId);
            dest.writeFloat(this.x);
            dest.writeFloat(this.y);
            dest.writeFloat(this.width);
            dest.writeFloat(this.height);
        }

        protected ViewAttrs(Parcel in) {
            this.viewId = in.readInt();
            this.x = in.readFloat();
            this.y = in.readFloat();
            this.width = in.readFloat();
            this.height = in.readFloat();
        }
    }

}
