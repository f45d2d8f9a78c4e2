/*
 * A RecyclerView that uses a horizontal LinearLayoutManager unless told otherwise, and adds
 * helpers for spacing, scrolling to an item and click handling. A click listener set before an
 * adapter is kept and passed on when the adapter arrives. For two specific ids it keeps or
 * releases a slideable parent's interception depending on swipe direction.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.R;

import defaultpackage.BaseItemAdapter;
import defaultpackage.RecyclerItemClickHelper;

/**
 * description：水平滑动列表
 */
public class HRecyclerView extends RecyclerView {

    private RecyclerItemClickHelper pendingItemClickListener;
    private boolean scrollToFirstItem;
    private float lastX;
    private ViewGroup slideableParent;

    public HRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HRecyclerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The default is horizontal scrolling.
        setOrientation(false);
    }

    /**
     * description：设置方向
     *
     * @param isVertical:是否竖向滑动
     */
    public void setOrientation(boolean isVertical) {
        // Each call creates and installs a new layout manager, replacing any previous one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(isVertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
    }

    /**
     * description：设置间隔
     */
    public void setSpacing(final int spacing) {
        // Each call adds another decoration, so repeated calls stack their spacing. Every item
        // except the last gets right spacing: with 3 items and spacing 10, items 0 and 1 get 10
        // and item 2 gets 0.
        addItemDecoration(new ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildLayoutPosition(view);
                outRect.set(0, 0, position == getAdapter().getItemCount() - 1 ? 0 : spacing, 0);
            }
        });
    }

    /**
     * description：滚动到目标项
     */
    public void setSelection(int position) {
        smoothScrollToPosition(position);
    }

    /**
     * description：滚动到目标项，没动画
     */
    public void setSelectionNoAni(int position) {
        scrollToPosition(position);
    }

    /**
     * description：设置点击事件
     */
    public void setOnItemClickListener(RecyclerItemClickHelper listener) {
        // The adapter must be a BaseItemAdapter. Without an adapter only the most recent listener
        // is kept, to be applied in setAdapter.
        BaseItemAdapter adapter = (BaseItemAdapter) getAdapter();
        if (adapter == null) {
            this.pendingItemClickListener = listener;
        } else {
            adapter.setOnItemClickListener(listener);
        }
    }

    /**
     * description：设置适配器
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // The pending listener is applied once to the new adapter, which must also be a
        // BaseItemAdapter, and then cleared.
        if (pendingItemClickListener != null) {
            ((BaseItemAdapter) adapter).setOnItemClickListener(pendingItemClickListener);
            pendingItemClickListener = null;
        }
    }

    /**
     * description：设置是否滑动到顶部
     */
    public void setScrollToFirstItem(boolean scrollToFirstItem) {
        // This flag is read only in dispatchTouchEvent, to let a right swipe hand control back to
        // the parent.
        this.scrollToFirstItem = scrollToFirstItem;
    }

    /**
     * description：是否滑动到顶部
     */
    public boolean isScrollToFirstItem() {
        return scrollToFirstItem;
    }

    /**
     * description：设置可滑动的父控件
     */
    public void setSlideableParent(ViewGroup slideableParent) {
        this.slideableParent = slideableParent;
    }

    /**
     * description：分发Touch消息
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the two filter list ids get parent handling; all other ids pass events straight
        // through.
        if (getId() == R.id.filter_category_list || getId() == R.id.filter_listview) {
            if (slideableParent != null) {
                // The raw action is not masked, so pointer events carrying an index fall to the
                // default branch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.slideableParent.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float xMove = event.getX();
                        // A leftward move (x decreasing) keeps the parent from intercepting. A
                        // rightward move releases it only when scrollToFirstItem is set; otherwise
                        // the earlier request stays in force.
                        if (xMove - this.lastX < 0) {
                            this.slideableParent.requestDisallowInterceptTouchEvent(true);
                        } else if (isScrollToFirstItem()) {
                            this.slideableParent.requestDisallowInterceptTouchEvent(false);
                        }
                    default:
                        break;
                }
                // Updated on every event so each move compares against the previous one.
                this.lastX = event.getX();
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
