package com.melbera.camera.ui.image.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import defaultpackage.RectFArray;

/**
 * The magazine template layer: the template's background picture at the template's ratio,
 * fitted into the layout, with the photo drawn into each of the template's cells (given as
 * fractions of the template).
 */
public class EditMagazineCollageRelativeLayout extends RelativeLayout {

    private Bitmap background;
    private Bitmap photo;
    private RectFArray cells;
    private float ratio = 1f;
    private int templetIndex = -1;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public EditMagazineCollageRelativeLayout(Context context) {
        this(context, null);
    }

    public EditMagazineCollageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
        invalidate();
    }

    /** Applies template index: width/height ratio, its cells and its background picture. */
    public void applyTemplet(float ratio, int index, RectFArray cells, Bitmap background) {
        this.ratio = ratio > 0 ? ratio : 1f;
        this.templetIndex = index;
        this.cells = cells;
        this.background = background;
        invalidate();
    }

    public int getTempletIndex() {
        return templetIndex;
    }

    private RectF contentRect() {
        float w = getWidth();
        float h = getHeight();
        if (w / h > ratio) {
            w = h * ratio;
        } else {
            h = w / ratio;
        }
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF content = contentRect();
        if (photo != null && cells != null) {
            for (int i = 0; i < cells.size(); i++) {
                RectF cell = cells.get(i);
                RectF dst = new RectF(content.left + cell.left * content.width(),
                        content.top + cell.top * content.height(),
                        content.left + cell.right * content.width(),
                        content.top + cell.bottom * content.height());
                canvas.drawBitmap(photo, null, dst, paint);
            }
        }
        if (background != null) {
            canvas.drawBitmap(background, null, content, paint);
        }
    }
}
