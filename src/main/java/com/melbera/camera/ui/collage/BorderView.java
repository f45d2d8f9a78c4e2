package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The highlight outline of one magazine cell, drawn along the cell's rectangle.
 */
public class BorderView extends View {

    private final RectF rect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderView(Context context, RectF rect) {
        super(context);
        this.rect = new RectF(rect);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, rect.width() - half, rect.height() - half, paint);
    }
}
