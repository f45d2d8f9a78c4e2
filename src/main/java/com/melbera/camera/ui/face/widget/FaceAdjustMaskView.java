/*
 * Draws a translucent mask over the whole view with a circular hole in its centre and, by default,
 * a tip string below the circle. onFinishInflate builds the paint and measures the tip, and
 * onSizeChanged computes the circle path and its bounding square. onDraw needs both, so the view
 * must come from XML inflation and have been sized. getClipRect returns that square, which is null
 * before the first size change.
 */
package com.melbera.camera.ui.face.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.DensityUtils;

public class FaceAdjustMaskView extends View {
    //遮罩层的画笔
    private Paint paint;
    //控件高度与中心点
    private float viewHeight, centerX, centerY;
    private RectF viewBounds;
    //圆形人脸大小、裁剪图片矩形区域
    private float radius;
    private Rect clipRect;
    //挖空形状
    private Path circlePath;


    private Rect textBounds;
    //提示文字
    private String tipText;

    /**
     * The tip is drawn only while this equals this exact string; setEntry with any other value
     * hides it.
     */
    private String entryPage = "ENTRY_PAGE_ADJUST_PHOTO";

    public FaceAdjustMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FaceAdjustMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tipText = getResources().getString(R.string.adjust_tip);

        textBounds = new Rect();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtils.spToPx(12));
        paint.setTextAlign(Paint.Align.LEFT);
        // The tip is measured once here, and its width is used to centre it horizontally in
        // onDraw.
        paint.getTextBounds(tipText, 0, tipText.length(), textBounds);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewBounds = new RectF(0, 0, w, h);
        viewHeight = h;
        //圆形人脸大小
        radius = ((float) w) / 2 * 0.7111111F;
        // w / 2 is integer division, so an odd width such as 1081 gives 540, not 540.5.
        centerX = w / 2;
        centerY = h / 2.0f;

        circlePath = new Path();
        circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);

        float left = centerX - radius;
        float top = centerY - radius;
        // For w 1080 and h 1920: centre (540, 960), radius 1080 / 2 * 0.7111111 ≈ 384, so the
        // square is roughly (156, 576, 924, 1344) after truncation to ints.
        clipRect = new Rect((int) left, (int) top,
                (int) (left + radius * 2),
                (int) (top + radius * 2));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        paint.setColor(getResources().getColor(R.color.preview_mock));
        //遮罩层挖空圆形
        canvas.clipPath(circlePath, Region.Op.XOR);
        canvas.drawRect(viewBounds, paint);
        paint.setColor(Color.parseColor("#ffffff"));

        if (entryPage.equals("ENTRY_PAGE_ADJUST_PHOTO")) {
            //绘制底部提示文字
            float textX = viewWidth / 2f - textBounds.width() / 2f;
            // The baseline sits halfway between the circle's bottom and the view's bottom; with
            // the numbers above, 960 + 384 + (960 − 384) / 2 = 1632.
            float textY = centerY + radius + (this.viewHeight / 2f - radius) / 2;

            canvas.drawText(tipText, textX, textY, paint);
        }
    }

    public Rect getClipRect() {
        return clipRect;
    }

    public void setEntry(String entry) {
        entryPage = entry;
    }
}
