/*
 * Embedded recycler list for store pages that holds a load listener and drops it when detached.
 * setOnScrollListener is overridden with an empty body, so any scroll listener passed in is
 * discarded, including the null passed on detach. computeScroll only defers to the superclass.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.melbera.camera.widget.EmbedRecyclerView;

public class StoreListView extends EmbedRecyclerView {
	public interface OnLoadListener {
	}
	
    private OnLoadListener loadListener;

	public StoreListView(Context context) {
		this(context, null);
	}

	public StoreListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListView();
	}

    public void setOnLoadListener(OnLoadListener l) {
    	loadListener = l;
    }

    @Override
    public void computeScroll() {
    	super.computeScroll();
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnLoadListener(null);
        setOnScrollListener(null);
    }
    
    public void initListView() {
    }
    
    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener l) {
        // Scroll listeners are intentionally ignored.
    }
    
}
