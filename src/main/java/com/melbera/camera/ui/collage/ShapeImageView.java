/*
 * An ImageView that draws its bitmap scaled to fill the view and centred, with the overflow cut
 * off. The bitmap can also be cut to a shape drawable or clipped to a circle. Setters store a
 * bitmap taken from BitmapDrawables and rebuild the scale matrix once layout is known. A changed
 * layout records the view rectangle and rebuilds the matrix. Any other drawable clears the bitmap
 * and falls back to normal ImageView drawing.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import defaultpackage.ViewRectUtils;

public class ShapeImageView extends ImageView {
    /**
     * SRC_IN keeps the bitmap's pixels only where the shape drawn beneath them in the same layer
     * has alpha.
     */
    private static final Xfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private Drawable shapeDrawable;
    private Matrix matrix;
    private RectF viewRect;
    private RectF drawRect;
    /**
     * Stays false until the first changed layout. draw outputs nothing at all before then.
     */
    private boolean layoutReady;
    private Paint bitmapPaint;
    private Paint maskPaint;
    private Bitmap bitmap;
    private Path clipPath = new Path();
    private int radius;
    private boolean clipCircle = false;

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed)
                updateBounds(ViewRectUtils.getRect((View) this));
        // The circle radius is half the view width and is recomputed on every layout.
        radius = getWidth()/2;
    }

    private void init() {
        setWillNotDraw(false);
        layoutReady = false;
        matrix = new Matrix();
        viewRect = new RectF();
        drawRect = new RectF();

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(srcInXfermode);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void updateBounds(RectF rect) {
        // Work is done only on the first layout or for a new rectangle. The draw rectangle is the
        // view size at origin 0,0.
        if (!layoutReady || !viewRect.equals(rect)) {
            layoutReady = true;
            viewRect.set(rect);
            drawRect.set(0, 0, viewRect.width(), viewRect.height());
            if (bitmap != null) {
                updateMatrix();
            }
            invalidate();
        }
    }

    /**
     * 设置是否切成圆形
     */
    public void setClipCircle(boolean circle){
        clipCircle = circle;
    }

    @Override
    public void draw(Canvas canvas) {
        if(!layoutReady) return;
        if (bitmap != null) {
            if (shapeDrawable == null) {
                if(clipCircle) {
                    // The circle is centred in the view and uses the radius from the last layout.
                    clipPath.addCircle(getWidth() / 2, getHeight() / 2, radius, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                }
                canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            } else {
                // The shape is drawn first in an offscreen layer, then the bitmap on top with
                // SRC_IN. Restoring the layer puts the bitmap, cut to the shape's opaque pixels,
                // onto the canvas.
                int layerCount = canvas.saveLayer(0f, 0f, viewRect.width(), viewRect.height(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                shapeDrawable.setBounds((int) drawRect.left, (int) drawRect.top, (int) drawRect.right, (int) drawRect.bottom);
                shapeDrawable.draw(canvas);
                canvas.drawBitmap(bitmap, matrix, maskPaint);
                canvas.restoreToCount(layerCount);
            }
        } else {
            super.draw(canvas);
        }
    }

    private void updateMatrix() {
        matrix.reset();
        float bmWidth = bitmap.getWidth();
        float bmHeight = bitmap.getHeight();
        float viewWidth = viewRect.width();
        float viewHeight = viewRect.height();
        float scale;
        float dx = 0, dy = 0;
        // The bitmap is scaled to cover the view and centred. For example, a 400 by 200 bitmap in
        // a 100 by 100 view has a ratio of 2, which is at least 1. That gives scale 0.5 and dx
        // -50, so 50 pixels are cut off each side. A 200 by 400 bitmap gives scale 0.5 and dy -50
        // instead.
        if (bmWidth / bmHeight >= viewWidth / viewHeight) {
            float scaledWidth = viewHeight * bmWidth / bmHeight;
            scale = scaledWidth / bmWidth;
            dx = (viewWidth - scaledWidth) / 2.0f;
        } else {
            scale = viewWidth / bmWidth;
            dy = (viewHeight - bmHeight * viewWidth / bmWidth) * 0.5f;
        }
        matrix.postScale(scale, scale, 0, 0);
        matrix.postTranslate(dx, dy);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The bitmap is kept here and not handed to ImageView, because draw paints it directly
        // with the matrix.
        this.bitmap = bm;
        if(layoutReady && this.bitmap != null) {
            updateMatrix();
        }
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        if (drawable != null) {
            // A BitmapDrawable is unwrapped into the bitmap. Any other drawable clears the bitmap
            // and goes to the superclass, so draw falls back to normal drawing.
            if (drawable instanceof BitmapDrawable) {
                this.bitmap = ((BitmapDrawable) drawable).getBitmap();
                if(layoutReady && this.bitmap != null) {
                    updateMatrix();
                }
            } else {
                this.bitmap = null;
                super.setImageDrawable(drawable);
            }
        } else {
            this.bitmap = null;
        }
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            // This follows the same rule as setImageResource. A null drawable clears both the
            // bitmap and the superclass image.
            if (drawable instanceof BitmapDrawable) {
                this.bitmap = ((BitmapDrawable) drawable).getBitmap();
                if(layoutReady && this.bitmap != null) {
                    updateMatrix();
                }
            } else {
                this.bitmap = null;
                super.setImageDrawable(drawable);
            }
        } else {
            this.bitmap = null;
            super.setImageDrawable(null);
        }
        invalidate();
    }


    public void setShapeBitmap(Bitmap bitmap) {
        shapeDrawable = new BitmapDrawable(getResources(), bitmap);
        invalidate();
    }

    public void setShapeResouce(int resId) {
        // Only a positive id sets a shape. Zero or less removes the mask.
        if (resId > 0) {
            shapeDrawable = getResources().getDrawable(resId);
        } else {
            shapeDrawable = null;
        }
        invalidate();
    }

    public void setShapeDrawable(Drawable drawable) {
        if (drawable != null) {
            // A null drawable removes the mask, so the bitmap is drawn without a shape.
            shapeDrawable = drawable;
        } else {
            shapeDrawable = null;
        }
        invalidate();
    }

}
