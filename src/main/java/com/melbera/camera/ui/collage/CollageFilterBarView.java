package com.melbera.camera.ui.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.db.FilterBean;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;

import defaultpackage.FilterAdapter;
import defaultpackage.FilterConstants;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.ResourceDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter row for one collage cell (the pop menu's filter): it lists the installed filters,
 * Original first, as the other filter bars do; a tap draws that filter on the cell's picture and
 * shows it on the cell until the choice is confirmed or cancelled by the screen.
 */
public class CollageFilterBarView extends RecyclerView {

    private final FilterAdapter adapter;
    private Bitmap sourceBitmap;
    private Bitmap currentBitmap;

    public CollageFilterBarView(Context context) {
        this(context, null);
    }

    public CollageFilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FilterAdapter(context, 1);
        adapter.setData(new ArrayList<FilterBean>());
        setAdapter(adapter);
        adapter.setClickHelper(new RecyclerItemClickHelper(this, adapter, new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                choose(position);
            }
        }));
    }

    /** Shows or hides the row; shown, it lists the installed filters and starts from the given picture unfiltered. */
    public void setBarState(int visibility, Bitmap source) {
        setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            sourceBitmap = source;
            currentBitmap = source;
            List<FilterBean> filters = ResourceDataManager.getInstance().getEnabledFilters();
            FilterBean original = new FilterBean();
            original.setType(4);
            original.setName(FilterConstants.DEFAULT_FILTER_NAME);
            filters.add(0, original);
            adapter.setData(filters);
            adapter.setSelectedPosition(0);
            adapter.setBitmap(source);
        }
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public void setColors(int textColor, int highlightColor) {
        adapter.setLightStyle(textColor == Color.WHITE);
        adapter.notifyDataChanged();
    }

    public void release() {
        if (currentBitmap != null && currentBitmap != sourceBitmap && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        currentBitmap = null;
        sourceBitmap = null;
    }

    private void choose(int position) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        FilterBean bean = adapter.getData().get(position);
        adapter.setSelected(position, null);
        adapter.notifyDataChanged();
        if (bean.getType() == 4) {
            currentBitmap = sourceBitmap;
        } else {
            GPUImageFilter filter = FilterConstants.createFilter(getContext(), bean);
            currentBitmap = GPUImage.getBitmapForFilter(sourceBitmap, filter);
            FilterConstants.destroyFilter(filter);
        }
        if (getContext() instanceof CollageActivity) {
            ((CollageActivity) getContext()).applyFilterBitmap(currentBitmap);
        }
    }
}
