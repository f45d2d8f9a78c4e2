/*
 * A surface view whose size the controller decides: each measure pass asks the controller for
 * width and height specs, then measures with those.
 */
package com.melbera.camera.camera;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;

import defaultpackage.CameraController;
import defaultpackage.Logger;

public class MySurfaceView extends SurfaceView {
    private CameraController callback = null;
    private int[] size = new int[2];

    public MySurfaceView(Context context, Bundle bundle, CameraController controller) {
        super(context);
        this.callback = controller;
        Logger.d("MySurfaceView", "new MySurfaceView");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The controller writes the measure specs to use into size
        this.callback.measure(this, this.size, widthMeasureSpec, heightMeasureSpec);
        // The two-slot array is reused on every pass, so it holds only the latest specs the
        // controller wrote.
        super.onMeasure(this.size[0], this.size[1]);
    }
}
