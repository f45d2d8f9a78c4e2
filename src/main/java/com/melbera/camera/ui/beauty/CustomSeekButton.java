package com.melbera.camera.ui.beauty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of labelled stops on a line with a marker on the selected one (the one-key beauty
 * strengths). A tap selects the nearest stop if the listener accepts it.
 */
public class CustomSeekButton extends View {
    public interface SeekButtonListener {
        /** interrupt: the user chose the stop. Returning false refuses it. */
        boolean onSelected(boolean interrupt, int selectedIndex);
    }

    public static class SeekButtonBuilder {
        private final List<String> items = new ArrayList<>();

        public SeekButtonBuilder addItem(String item) {
            items.add(item);
            return this;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int selectIndex;
    private SeekButtonListener listener;

    public CustomSeekButton(Context context) {
        this(context, null);
    }

    public CustomSeekButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setBuilder(SeekButtonBuilder builder) {
        items = builder.items;
        invalidate();
    }

    public void setSelectedListener(SeekButtonListener listener) {
        this.listener = listener;
    }

    public int getCurSelectIndex() {
        return selectIndex;
    }

    /** notify: also tell the listener, as a selection not made by the user. */
    public void setSelectIndex(int index, boolean notify) {
        selectIndex = index;
        invalidate();
        if (notify && listener != null) {
            listener.onSelected(false, index);
        }
    }

    private float stopX(int i) {
        float step = (float) getWidth() / Math.max(items.size(), 1);
        return step * i + step / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float lineY = getHeight() * 0.7f;
        float r = getHeight() / 10f;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(r / 3);
        canvas.drawLine(stopX(0), lineY, stopX(items.size() - 1), lineY, paint);
        for (int i = 0; i < items.size(); i++) {
            paint.setColor(i == selectIndex ? 0xFFFF4F6B : Color.LTGRAY);
            canvas.drawCircle(stopX(i), lineY, i == selectIndex ? r * 1.5f : r, paint);
            paint.setColor(i == selectIndex ? 0xFFFF4F6B : Color.WHITE);
            canvas.drawText(items.get(i), stopX(i), getHeight() * 0.35f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !items.isEmpty()) {
            int index = Math.max(0, Math.min(items.size() - 1, (int) (event.getX() / getWidth() * items.size())));
            int previous = selectIndex;
            // Selected before the listener runs, so it reads the new stop; refused, it goes back.
            selectIndex = index;
            if (index != previous && listener != null && !listener.onSelected(true, index)) {
                selectIndex = previous;
            }
            invalidate();
        }
        return true;
    }
}
