package com.melbera.camera.ui.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * Blemish repair: each tap covers the spot with a softened patch of the skin around it.
 */
public class RepairView extends TouchRetouchView {

    public interface OperationListener {
        void onHistoryChanged(int currentIndex, int size);
    }

    private OperationListener operationListener;

    public RepairView(Context context) {
        this(context, null);
    }

    public RepairView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    @Override
    protected void onHistoryChanged(int index, int size) {
        if (operationListener != null) {
            operationListener.onHistoryChanged(index, size);
        }
    }

    @Override
    protected void applyAt(Bitmap bitmap, float cx, float cy, float radius) {
        int r = Math.max(2, (int) radius);
        // The ring around the spot, blurred by shrinking it, is drawn back over the spot in a circle.
        Rect around = new Rect((int) cx - 2 * r, (int) cy - 2 * r, (int) cx + 2 * r, (int) cy + 2 * r);
        if (!around.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return;
        }
        Bitmap patch = Bitmap.createBitmap(bitmap, around.left, around.top, around.width(), around.height());
        Bitmap small = Bitmap.createScaledBitmap(patch, 3, 3, true);
        Bitmap smooth = Bitmap.createScaledBitmap(small, around.width(), around.height(), true);
        Canvas canvas = new Canvas(bitmap);
        Path circle = new Path();
        circle.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        canvas.drawBitmap(smooth, around.left, around.top, new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.restore();
        patch.recycle();
        small.recycle();
        smooth.recycle();
    }
}
