package com.melbera.camera.gallery.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.model.ThumbnailBean;

import defaultpackage.ImageViewLoader;

/**
 * One cell of a gallery row: the item's thumbnail, a check mark while the item is checked and, in
 * collage picking, how many times the item was picked (kept in the bean's rotation field).
 */
public class GalleryCellItem extends FrameLayout {

    /**
     * Told of the cell's clicks, long presses and the release after a long press. A tap on the cell
     * is the row's onItemCheck (open in browse mode, pick in pick modes, toggle in selection
     * mode); a tap on the check mark is its onItemClick.
     */
    public interface OnItemListener {
        void onItemClick(GalleryCellItem cell, ThumbnailBean data);

        void onItemCheck(GalleryCellItem cell, ThumbnailBean data);

        void onItemRowLongPress(GalleryCellItem cell, ThumbnailBean data);

        void onItemRowSelected(GalleryCellItem cell, ThumbnailBean data);

        void onItemLongClick(GalleryCellItem cell, ThumbnailBean data);
    }

    private final ImageView thumbnailView;
    private final ImageView checkView;
    private final TextView countView;
    private OnItemListener listener;
    private ThumbnailBean data;
    private boolean longPressed;

    public GalleryCellItem(Context context) {
        super(context);
        thumbnailView = new ImageView(context);
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbnailView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        checkView = new ImageView(context);
        checkView.setImageResource(R.drawable.gallery_cell_check);
        addView(checkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        countView = new TextView(context);
        countView.setBackgroundResource(R.drawable.gallery_cell_count_bg);
        countView.setTextColor(0xFFFFFFFF);
        countView.setGravity(Gravity.CENTER);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        checkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && data != null) {
                    listener.onItemClick(GalleryCellItem.this, data);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && data != null) {
                    listener.onItemCheck(GalleryCellItem.this, data);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && data != null) {
                    longPressed = true;
                    listener.onItemRowLongPress(GalleryCellItem.this, data);
                    listener.onItemLongClick(GalleryCellItem.this, data);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (longPressed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            longPressed = false;
            if (listener != null) {
                listener.onItemRowSelected(this, data);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    /** Shows the item; in checkable (picking) mode the pick count replaces the check mark. */
    public void setData(Object item, boolean checkable) {
        ThumbnailBean bean = item instanceof ThumbnailBean ? (ThumbnailBean) item : null;
        if (bean != data) {
            data = bean;
            thumbnailView.setImageDrawable(null);
            if (bean != null && bean.getUri() != null) {
                ImageViewLoader.display(getContext(), bean.getUri().toString(), R.drawable.default_image, thumbnailView);
            }
        }
        if (bean == null) {
            checkView.setVisibility(GONE);
            countView.setVisibility(GONE);
            return;
        }
        if (checkable) {
            checkView.setVisibility(GONE);
            countView.setVisibility(bean.getRotation() > 0 ? VISIBLE : GONE);
            countView.setText(String.valueOf(bean.getRotation()));
        } else {
            countView.setVisibility(GONE);
            checkView.setVisibility(bean.isChecked() ? VISIBLE : GONE);
        }
    }

    public ThumbnailBean getData() {
        return data;
    }

    /** The thumbnail on show, or null while it loads. */
    public Bitmap getThumbnail() {
        Drawable d = thumbnailView.getDrawable();
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        return null;
    }
}
