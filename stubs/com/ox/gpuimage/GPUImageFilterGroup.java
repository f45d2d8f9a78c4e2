// Stand-in for the maker's GL image library (com.ox.gpuimage): a chain of filters. Nested groups
// are flattened into the merged list, which is the order the filters run in.
package com.ox.gpuimage;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    protected List<GPUImageFilter> mFilters;
    protected List<GPUImageFilter> mMergedFilters;

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        mFilters = filters != null ? filters : new ArrayList<GPUImageFilter>();
        updateMergedFilters();
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter == null) {
            return;
        }
        mFilters.add(filter);
        updateMergedFilters();
    }

    /** Inserts without rebuilding the merged list; call updateMergedFilters afterwards. */
    public void addFilterOnly(int index, GPUImageFilter filter) {
        mFilters.add(index, filter);
    }

    public GPUImageFilter getFilter(int index) {
        return mFilters.get(index);
    }

    public int getFilterCount() {
        return mFilters.size();
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    public List<GPUImageFilter> getMergedFilters() {
        return mMergedFilters;
    }

    public void updateMergedFilters() {
        List<GPUImageFilter> merged = new ArrayList<>();
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof GPUImageFilterGroup) {
                GPUImageFilterGroup group = (GPUImageFilterGroup) filter;
                group.updateMergedFilters();
                merged.addAll(group.getMergedFilters());
            } else {
                merged.add(filter);
            }
        }
        mMergedFilters = merged;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (GPUImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDestroy() {
        for (GPUImageFilter filter : mFilters) {
            filter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public Bitmap filterBitmap(Bitmap source) {
        Bitmap result = super.filterBitmap(source);
        for (GPUImageFilter filter : mMergedFilters) {
            Bitmap next = filter.filterBitmap(result);
            result.recycle();
            result = next;
        }
        return result;
    }
}
