/*
 * A view layer with no focus logic of its own: touch events and drawing both pass to the
 * controller, and every draw reuses the same anti-aliased Paint.
 */
package com.melbera.camera.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import defaultpackage.CameraController;

public class FocusOverlay extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private CameraController callback;

    public FocusOverlay(Context context, CameraController controller) {
        super(context);
        this.callback = controller;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // With no controller the touch is reported as not handled, so the event goes on to views
        // beneath.
        return this.callback != null ? this.callback.handleTouch(event) : false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.callback != null) {
            this.callback.drawFocus(this, canvas, this.paint);
        }

    }
}
