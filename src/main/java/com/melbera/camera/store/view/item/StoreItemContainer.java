package com.melbera.camera.store.view.item;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.StoreListItem;
import defaultpackage.ScreenInfo;
import defaultpackage.GifItem;
import defaultpackage.StoreDataPage;
import defaultpackage.IDownClickListener;

import java.util.List;

/**
 * List cell that holds either a StoreContentItem row (type 2) or a blank spacer (type 3).
 */
public class StoreItemContainer extends FrameLayout {

    private View placeholder;
    private int currentType = 0;
    private StoreContentItem contentItem;
    private int columnCount;

    /**
     * padding also serves as the left margin between items in the row.
     */
    private int padding = ScreenInfo.dpToPx(8.0F);
    private int bottomSpacing = ScreenInfo.dpToPx(32.0F);
    private IDownClickListener listener;

    public StoreItemContainer(Context context, int columnCount, IDownClickListener listener) {
        super(context);
        init(columnCount, listener);
    }

    private void init(int columnCount, IDownClickListener listener) {
        this.columnCount = columnCount;
        this.listener = listener;
        // Side and bottom padding only. There is no top padding.
        setPadding(padding, 0, padding, padding);
    }

    private void switchContent(GifItem item,int columnCount, int contentType) {
        // Children are rebuilt only when the cell type changes. The row and the spacer are each
        // created once and then reused.
        if (currentType != contentType) {
            removeAllViews();
            currentType = contentType;
            if (currentType == 2) {
                if (contentItem == null) {
                    StoreDataPage dataPage = (StoreDataPage) item;
                    // The row is created with the sizes of the first page bound. Later pages
                    // resize it through bind().
                    int itemWidth = dataPage.getItemWidth();
                    int gapSize = dataPage.getGapWidth();
                    contentItem = new StoreContentItem(getContext(), columnCount,
                            itemWidth, gapSize, padding, listener);
                }
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = bottomSpacing;
                addView(contentItem, layoutParams);
            } else if (currentType == 3) {
                if (placeholder == null) {
                    placeholder = new View(getContext());
                    placeholder.setBackgroundResource(R.color.store_list_view_backgroud);
                }
                addView(placeholder,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        bottomSpacing);
            }
        }
    }

    public void bind(GifItem item, int columnCount) {
        if (item instanceof StoreDataPage) {
            switchContent(item,columnCount,2);
            StoreDataPage dataPage = (StoreDataPage) item;
            List<StoreOnlineBean> beans = dataPage.getItems();
            int itemWidth = dataPage.getItemWidth();
            int gapSize = dataPage.getGapWidth();
            // On a column change, beans.size() decides how many children exist. Otherwise the
            // existing children are only resized.
            if (columnCount != this.columnCount) {
                this.columnCount = columnCount;
                contentItem.updateItems(getContext(), beans.size(),
                        itemWidth, gapSize, padding, listener);
            } else {
                contentItem.updateItemLayout(columnCount,
                        itemWidth, gapSize, padding);
            }
            contentItem.setData(dataPage);
        } else if (item instanceof StoreListItem) {
            switchContent(item,columnCount,3);

            int count = ((StoreListItem) item).getCount();
            // The spacer has params here because addView gave it width and height.
            ViewGroup.LayoutParams lp = placeholder.getLayoutParams();
            // count is used as the height in pixels. A count of 0 falls back to bottomSpacing.
            if(count != 0)
                lp.height = count;
            else
                lp.height = bottomSpacing;
            placeholder.setLayoutParams(lp);
        }

    }

    @Override
    public void setVisibility(int visibility) {
        // Ignore visibility changes requested by Huawei's ad blocking
        String string = Log.getStackTraceString(new Throwable());
        if(string.contains("android.view.HwNsdImpl.blockAdView")){
            return;
        }
        super.setVisibility(visibility);
    }

}
