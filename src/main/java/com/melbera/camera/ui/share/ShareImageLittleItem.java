/*
 * A small share-target cell that inflates its own layout into itself, holds an icon and a label
 * styled light, and carries the ItemData a caller attaches to it. Callers fill the icon and label
 * through the two getters.
 */
package com.melbera.camera.ui.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;

import defaultpackage.TextStyler;

public class ShareImageLittleItem extends RelativeLayout {
    private ImageView iconView;
    private TextView labelView;
    /**
     * Only stored and returned; nothing in this view reads it to draw the icon or label.
     */
    private ShareImageItem.ItemData itemData;

    /**
     * Only the XML constructors exist, so the cell is created from a layout, not in code.
     */
    public ShareImageLittleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareImageLittleItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true places the layout's views inside this RelativeLayout,
        // which is why findViewById works on this next.
        LayoutInflater.from(getContext()).inflate(R.layout.share_image_little_item, this, true);

        iconView = (ImageView) findViewById(R.id.share_icon);
        labelView = (TextView) findViewById(R.id.share_label);
        TextStyler.applyLightStyle(labelView);
    }

    public ShareImageItem.ItemData getItemData() {
        return itemData;
    }

    public void setItemData(ShareImageItem.ItemData data) {
        itemData = data;
    }
    public ImageView getmIcon(){
        return iconView;
    }
    public TextView getmLabel(){
        return labelView;
    }
}
