package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.ui.image.ImageEditActivity;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImageFilter;

/**
 * The adjust tool's bar: brightness, contrast, saturation and warmth. Tapping an item opens it
 * (isEditingItem); the editor's slider then sets its value (0..100, 50 neutral) and the image view
 * shows all four through one colour matrix filter.
 */
public class AdjustBarView extends LinearLayout implements View.OnClickListener {

    private static final String[] NAMES = {"Brightness", "Contrast", "Saturation", "Warmth"};
    private static final int NEUTRAL = 50;

    private final int[] values = new int[NAMES.length];
    private int editingIndex = -1;
    private int nameIndex = -1;
    private AdjustGPUImageView imageView;
    private final AdjustFilter filter = new AdjustFilter();

    /** The four adjustments as one colour matrix, applied on the CPU by the gpuimage stand-in. */
    private class AdjustFilter extends GPUImageFilter {
        @Override
        public Bitmap filterBitmap(Bitmap source) {
            Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(buildMatrix()));
            new Canvas(out).drawBitmap(source, 0, 0, paint);
            return out;
        }
    }

    public AdjustBarView(Context context) {
        this(context, null);
    }

    public AdjustBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        java.util.Arrays.fill(values, NEUTRAL);
    }

    public void setmAdjustGPUImageView(AdjustGPUImageView view) {
        imageView = view;
    }

    /** Builds one label per adjustment, once. */
    public void init() {
        if (getChildCount() > 0) {
            return;
        }
        for (int i = 0; i < NAMES.length; i++) {
            TextView item = new TextView(getContext());
            item.setText(NAMES[i]);
            item.setTextColor(0xFFFFFFFF);
            item.setGravity(Gravity.CENTER);
            item.setTag(i);
            item.setOnClickListener(this);
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Opens the item: the editor's slider shows its value. */
    @Override
    public void onClick(View v) {
        editingIndex = (Integer) v.getTag();
        nameIndex = editingIndex;
        ((ImageEditActivity) getContext()).setBarProgress(values[editingIndex], NEUTRAL);
    }

    /** Whether an item was open; confirm and cancel ask this to leave it, so it closes the item. */
    public boolean isEditingItem() {
        boolean open = editingIndex >= 0;
        editingIndex = -1;
        return open;
    }

    public boolean isAdjusting() {
        return isEditingItem();
    }

    public boolean isChanged() {
        for (int value : values) {
            if (value != NEUTRAL) {
                return true;
            }
        }
        return false;
    }

    public String getCurrentName() {
        return nameIndex >= 0 ? NAMES[nameIndex] : "";
    }

    public int getValue() {
        return editingIndex >= 0 ? values[editingIndex] : NEUTRAL;
    }

    public void setProgress(int progress) {
        if (editingIndex < 0) {
            return;
        }
        values[editingIndex] = progress;
        if (imageView != null) {
            imageView.setFilter(filter);
            imageView.requestRender();
        }
    }

    public GPUImageFilter getCurrentFilter() {
        return filter;
    }

    /** Back to neutral values with no item open. */
    public void reset() {
        java.util.Arrays.fill(values, NEUTRAL);
        editingIndex = -1;
    }

    private ColorMatrix buildMatrix() {
        float brightness = (values[0] - NEUTRAL) * 2f;
        float contrast = 1f + (values[1] - NEUTRAL) / 100f;
        float saturation = values[2] / (float) NEUTRAL;
        float warmth = (values[3] - NEUTRAL) * 0.6f;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        float offset = 128f * (1f - contrast) + brightness;
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset + warmth,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset - warmth,
                0, 0, 0, 1, 0}));
        return matrix;
    }
}
