package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;

/**
 * The filter row for one collage cell (the pop menu's filter): it shows a few colour filters for
 * the cell's picture; a tap shows the filtered picture on the cell until the choice is confirmed
 * or cancelled by the screen.
 */
public class CollageFilterBarView extends HorizontalScrollView {

    private static final int[] NAMES = {R.string.collage_filter_original, R.string.collage_filter_mono,
            R.string.collage_filter_sepia, R.string.collage_filter_warm};

    private final LinearLayout row;
    private Bitmap sourceBitmap;
    private Bitmap currentBitmap;
    private int textColor = 0xff000000;
    private int highlightColor = 0xffff6f61;
    private int selected = 0;

    public CollageFilterBarView(Context context) {
        this(context, null);
    }

    public CollageFilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
        for (int i = 0; i < NAMES.length; i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            item.setGravity(Gravity.CENTER);
            int pad = (int) (getResources().getDisplayMetrics().density * 16);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(index);
                }
            });
            row.addView(item);
        }
        updateColors();
    }

    /** Shows or hides the row; shown, it starts from the given picture unfiltered. */
    public void setBarState(int visibility, Bitmap source) {
        setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            sourceBitmap = source;
            currentBitmap = source;
            selected = 0;
            updateColors();
        }
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public void setColors(int textColor, int highlightColor) {
        this.textColor = textColor;
        this.highlightColor = highlightColor;
        updateColors();
    }

    public void release() {
        if (currentBitmap != null && currentBitmap != sourceBitmap && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        currentBitmap = null;
        sourceBitmap = null;
    }

    private void choose(int index) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        selected = index;
        updateColors();
        currentBitmap = index == 0 ? sourceBitmap : filter(sourceBitmap, matrix(index));
        if (getContext() instanceof CollageActivity) {
            ((CollageActivity) getContext()).applyFilterBitmap(currentBitmap);
        }
    }

    private static ColorMatrix matrix(int index) {
        ColorMatrix matrix = new ColorMatrix();
        if (index == 1) {
            matrix.setSaturation(0.0F);
        } else if (index == 2) {
            matrix.setSaturation(0.0F);
            ColorMatrix tint = new ColorMatrix();
            tint.setScale(1.0F, 0.9F, 0.7F, 1.0F);
            matrix.postConcat(tint);
        } else if (index == 3) {
            matrix.setScale(1.1F, 1.0F, 0.85F, 1.0F);
        }
        return matrix;
    }

    private static Bitmap filter(Bitmap source, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    private void updateColors() {
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(i == selected ? highlightColor : textColor);
        }
    }
}
