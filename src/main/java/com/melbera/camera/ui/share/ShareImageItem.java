package com.melbera.camera.ui.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import defaultpackage.DensityUtils;

/**
 * One share target in a grid: the app's icon over its label.
 */
public class ShareImageItem extends LinearLayout {

    /** An app activity that takes a share; a null package name stands for the "more" entry. */
    public static class ItemData {
        private final String packageName;
        private final String activityName;
        private final CharSequence label;
        private final Drawable icon;
        private final String channelName;

        public ItemData(String packageName, String activityName, CharSequence label, Drawable icon, String channelName) {
            this.packageName = packageName;
            this.activityName = activityName;
            this.label = label;
            this.icon = icon;
            this.channelName = channelName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getClassName() {
            return activityName;
        }

        public CharSequence getLabel() {
            return label;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getChannelName() {
            return channelName;
        }
    }

    private final ImageView iconView;
    private final TextView labelView;
    private ItemData itemData;

    public ShareImageItem(Context context) {
        this(context, null);
    }

    public ShareImageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int size = DensityUtils.dpToPx(context, 44);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextSize(11);
        labelView.setSingleLine(true);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ItemData getItemData() {
        return itemData;
    }

    public void setItemData(ItemData data) {
        itemData = data;
        iconView.setImageDrawable(data == null ? null : data.getIcon());
        labelView.setText(data == null ? null : data.getLabel());
    }
}
