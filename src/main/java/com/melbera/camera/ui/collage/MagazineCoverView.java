/*
 * Draws one bitmap stretched into a fixed rectangle, with anti-aliasing and bitmap filtering.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class MagazineCoverView extends View {
    private Paint paint;
    private RectF bounds;

    Bitmap bitmap;

    public MagazineCoverView(Context context, Bitmap bp, RectF rectF) {
        super(context);

        this.bitmap = bp;
        setBounds(rectF);

    }

    private void setBounds(RectF rectF) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);

        bounds = new RectF();
        // The caller's RectF itself is kept, replacing the one just created, so later changes to
        // it move the drawing on the next redraw.
        bounds = rectF;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null source rect scales the whole bitmap into bounds without keeping its aspect ratio.
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

}
