/*
 * Draws the image clipped to a rounded rectangle or a circle. The drawable is turned into a
 * bitmap, wrapped in a clamped BitmapShader stretched to the view size, and then shapes are filled
 * with that shader. Per-corner flags square chosen corners by painting plain rectangles over them,
 * and two flags push rectangle edges outward so that only one top corner shows as rounded. When no
 * drawable is set, the resource given to setDefaultImageResource is drawn instead.
 */
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.b1.b2.b3.R;

import defaultpackage.DensityUtils;
import defaultpackage.DebugFlags;

public class RoundImageView extends AppCompatImageView {
    /**
     * Each of these squares one corner by overpainting a radius-sized rectangle after the rounded
     * rectangle is drawn.
     */
    private boolean notRoundTopLeft;
    private boolean notRoundTopRight;
    private boolean notRoundBottomRight;
    private boolean notRoundBottomLeft;
    /**
     * These extend bounds past the view edges so the rounding of the other corners falls outside
     * the visible area.
     */
    private boolean roundTopLeftOnly;
    private boolean roundTopRightOnly;
    private float roundRadius;

    private Paint paint;
    private RectF bounds;
    private Matrix shaderMatrix;
    private boolean circle;

    private int defaultImageRes;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        notRoundBottomRight = a.getBoolean(R.styleable.RoundImageView_lockBottomRightNotRound, false);
        notRoundBottomLeft = a.getBoolean(R.styleable.RoundImageView_lockBottomLeftNotRound, false);
        notRoundTopLeft = a.getBoolean(R.styleable.RoundImageView_lockTopLeftNotRound, false);
        notRoundTopRight = a.getBoolean(R.styleable.RoundImageView_lockTopRightNotRound, false);
        roundTopLeftOnly = a.getBoolean(R.styleable.RoundImageView_lockTopLeftRoundOnly, false);
        roundTopRightOnly = a.getBoolean(R.styleable.RoundImageView_lockTopRightRoundOnly, false);
        circle = a.getBoolean(R.styleable.RoundImageView_lockIsCircle, false);
        // The radius defaults to 7dp converted to pixels.
        roundRadius = a.getDimension(R.styleable.RoundImageView_lockRoundRadius, DensityUtils.dpToPx(getContext(), 7f));
        a.recycle();
        shaderMatrix = new Matrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setDefaultImageResource(int res) {
        defaultImageRes = res;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Drawable drawable = getDrawable();
            // The fallback drawable is used only for this draw; it is not set as the view's image.
            if (null == drawable && defaultImageRes != 0) {
                drawable = getContext().getResources().getDrawable(defaultImageRes);
            }

            if (drawable == null) {
                return;
            }
            // The shader is rebuilt on every draw, so a changed drawable or size shows up on the
            // next frame.
            setUpShader(drawable);

            if (circle) {
                // The circle is centred in the view with a radius of half the width minus 4
                // pixels, so a 100px-wide view gets radius 46.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 4, paint);
            } else {
                // Both shifts add 20px to the bounds object created in onSizeChanged, so they
                // apply to that same RectF on each draw.
                if (roundTopLeftOnly) {
                    bounds.bottom += 20f;
                    bounds.right += 20f;
                }
                if (roundTopRightOnly) {
                    bounds.bottom += 20f;
                    bounds.left -= 20f;
                }
                canvas.drawRoundRect(bounds, roundRadius, roundRadius, paint);
                // The shader maps the whole image onto the view, so these rectangles paint the
                // image's own pixels into the corners.
                if (notRoundTopLeft) {
                    canvas.drawRect(0, 0, roundRadius, roundRadius, paint);
                }
                if (notRoundTopRight) {
                    canvas.drawRect(getWidth() - roundRadius, 0, getWidth(), roundRadius, paint);
                }
                if (notRoundBottomLeft) {
                    canvas.drawRect(0, getHeight() - roundRadius, roundRadius, getHeight(), paint);
                }
                if (notRoundBottomRight) {
                    canvas.drawRect(getWidth() - roundRadius, getHeight() - roundRadius, getWidth(), getHeight(), paint);
                }
            }
        } catch (Exception e) {
            // Drawing errors are swallowed, and the stack trace is printed only in debug builds.
            if (DebugFlags.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw reads these bounds, so drawing works only after the first size change.
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // Bitmap drawables are used directly without copying their pixels.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // Nine-patches and drawables without an intrinsic size are rendered at the view size once
        // it is known. Before that, the intrinsic size is used.
        if (drawable instanceof NinePatchDrawable || width <= 0 || height <= 0) {
            if (getWidth() != 0 && getHeight() != 0) {
                width = getWidth();
                height = getHeight();
            }
        }

        // Bitmap.createBitmap throws for a zero or negative size, which onDraw's catch absorbs,
        // for example a drawable without intrinsic size before layout.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    private void setUpShader(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        Bitmap bitmap = drawableToBitmap(drawable);
        // Create Shader
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // scale shader according to view
        shaderMatrix.setScale(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight());
        // Scales the bitmap to fill the view without keeping aspect ratio: a 400x400 bitmap in a
        // 200x100 view gets scale 0.5 by 0.25.
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
    }

    /**
     * Takes a pixel radius that is used from the next onDraw on.
     */
    public void setRadius(int rad) {
        roundRadius = rad;
    }
}
