package com.melbera.camera.ui.entrance.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.item.StoreItem;

import defaultpackage.IDownClickListener;
import defaultpackage.StoreGoodsRow;

import java.util.List;

/**
 * One row of store tiles in a store list: columnCount StoreItem cells of itemWidth, itemMargin
 * apart, for items of the given store type.
 */
public class GoodsContentItem extends LinearLayout {

    private final int type;

    public GoodsContentItem(Context context, int columnCount, int itemWidth, int itemHeight, int itemMargin, int type,
                            IDownClickListener listener) {
        super(context);
        this.type = type;
        setOrientation(HORIZONTAL);
        setPadding(itemMargin, 0, itemMargin, 0);
        for (int i = 0; i < columnCount; i++) {
            StoreItem item = new StoreItem(context, itemWidth, itemHeight, listener);
            LayoutParams params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.leftMargin = itemMargin;
            }
            addView(item, params);
        }
    }

    /** Binds the row's beans to the cells; cells without a bean are hidden. */
    public void setData(StoreGoodsRow item) {
        List<StoreOnlineBean> beans = item.getBean() == null ? null : item.getBean().getChildModules();
        int size = beans == null ? 0 : beans.size();
        for (int i = 0; i < getChildCount(); i++) {
            StoreItem cell = (StoreItem) getChildAt(i);
            if (i < size) {
                cell.setVisibility(View.VISIBLE);
                cell.bind(type, beans.get(i), item.getPosition());
            } else {
                cell.setVisibility(View.INVISIBLE);
            }
        }
    }
}
