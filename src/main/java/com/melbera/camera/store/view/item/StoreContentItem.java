package com.melbera.camera.store.view.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.AnalyticsEvents;
import defaultpackage.StoreDataPage;
import defaultpackage.IDownClickListener;

import java.util.List;

/**
 * A row of StoreItem children that is reused across binds. Children are hidden rather than removed
 * when fewer are needed.
 */
public class StoreContentItem extends LinearLayout {

    public StoreContentItem(Context context, int num, int itemWidth,
                            int gapSize, int sideSize, IDownClickListener listener) {
        super(context);
        updateItems(context, num, itemWidth, gapSize, sideSize, listener);
    }

    public void updateItems(Context context, int num, int itemWidth,
                            int gapSize, int sideSize, IDownClickListener listener) {
        // With num <= 0 every child is hidden and none are created.
        int childCount = getChildCount();
        if (num <= 0) {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
            return;
        }
        // Runs to the larger of num and childCount. Existing children within num are resized and
        // shown, extra ones are hidden, and missing ones are created.
        for (int i = 0; i < num || i < childCount; i++) {
            if (i < childCount) {

                // Every child must be a StoreItem, or this cast throws.
                StoreItem storeItem = (StoreItem) getChildAt(i);
                if ((i < num)) {
                    storeItem.setIconSize(itemWidth, gapSize);
                    LayoutParams layoutParams = (LayoutParams) storeItem.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Child 0 never gets its left margin set, so the first item keeps whatever
                    // margin it has.
                    if (i != 0) {
                        layoutParams.leftMargin = sideSize;
                    }
                    storeItem.setLayoutParams(layoutParams);
                    storeItem.resetIcon();
                    storeItem.setVisibility(View.VISIBLE);
                } else {
                    storeItem.setVisibility(View.GONE);
                }
            } else {
                StoreItem storeItem = new StoreItem(context, itemWidth, gapSize, listener);
                // A new item wraps its content in height, as reused items do above.
                LayoutParams layoutParams = new LayoutParams(itemWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                if (i != 0) {
                    layoutParams.leftMargin = sideSize;
                }

                addView(storeItem, layoutParams);
            }
        }
    }

    /**
     * num is not read. Every child, hidden or not, is resized and visibility is left unchanged.
     */
    public void updateItemLayout(int num, int itemWidth, int gapSize, int sideSize) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            StoreItem storeItem = (StoreItem) getChildAt(i);
            storeItem.setIconSize(itemWidth, gapSize);
            LayoutParams layoutParams = (LayoutParams) storeItem.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (i != 0) {
                layoutParams.leftMargin = sideSize;
            }
            storeItem.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only existing children are filled, so items beyond childCount are not shown.
     */
    public void setData(StoreDataPage dataPage) {
        List<StoreOnlineBean> onlineBeans = dataPage.getItems();
        int size = onlineBeans.size();
        int childCount = getChildCount();
        int linePosition = dataPage.getLinePosition();
        for (int i = 0; i < childCount; i++) {
            StoreItem storeItem = (StoreItem) getChildAt(i);
            if (i < size) {
                StoreOnlineBean storeOnlineBean = onlineBeans.get(i);
                storeItem.setVisibility(View.VISIBLE);
                storeItem.bind(dataPage.getType(), storeOnlineBean, linePosition);
            } else {
                storeItem.setVisibility(View.GONE);
            }
        }

        // Type 1 is logged as filter and type 3 as sticker. Other types log nothing.
        if(dataPage.getType() == 1){
            AnalyticsEvents.trackStoreShow("filter_line_" + linePosition);
        }else if(dataPage.getType() == 3){
            AnalyticsEvents.trackStoreShow("sticker_line_" + linePosition);
        }
    }

}
