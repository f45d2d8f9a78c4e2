package com.melbera.camera.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable that holds the picture being edited; getBitmap() gives the picture back.
 */
public class CameraDrawable extends BitmapDrawable {

    public CameraDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
