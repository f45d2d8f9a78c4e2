package com.melbera.camera.ui.font;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.DensityUtils;
import defaultpackage.FontManager;

/**
 * One font in the font list: its name drawn in the font once it is on the device, the selected
 * one highlighted.
 */
public class FontListItem extends FrameLayout {

    private final TextView nameView;

    public FontListItem(Context context) {
        super(context);
        int padding = DensityUtils.dpToPx(context, 8);
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setPadding(padding, padding, padding, padding);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void bind(StoreOnlineBean bean, boolean selected) {
        nameView.setText(bean.getName());
        nameView.setTypeface(FontManager.isDownloaded(bean) ? FontManager.getTypeface(bean) : null);
        nameView.setAlpha(FontManager.isDownloaded(bean) ? 1f : 0.5f);
        setSel(selected);
    }

    public void setSel(boolean selected) {
        setSelected(selected);
        nameView.setTextColor(selected ? Color.parseColor("#FF4081") : Color.WHITE);
    }
}
