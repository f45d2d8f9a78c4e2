/*
 * Keeps one selected child among the children of a list layout. On each finger lift,
 * dispatchTouchEvent finds the first Selectable child whose visible area contains the touch point.
 * It deselects the previous item and selects the new one. setSelectView does the same when code
 * picks a child. selectedItem is the one piece of state both paths read and update.
 */
package com.melbera.camera.ui.image.watermark;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 包装水印list
 */

public class WatermarkLinearLayout extends LinearLayout {
    /**
     * Child most recently told it is selected; it is null until the first selection.
     */
    private Selectable selectedItem;

    public WatermarkLinearLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public WatermarkLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public WatermarkLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    void initLayout(Context context) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP is examined, so selection happens on release. Every event, up or not,
        // still goes to super afterwards, so children receive their normal touch handling.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            final int count = this.getChildCount();

            for (int itemnumber = 0; itemnumber < count; itemnumber++) {
                final View target = this.getChildAt(itemnumber);
                if (target != null) {
                    Rect rect = new Rect();
                    // Compares the child's global visible rectangle with the event's raw
                    // coordinates, so only the on-screen part of a child can be hit.
                    target.getGlobalVisibleRect(rect);
                    if (target instanceof Selectable) {
                        if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                            Selectable item = (Selectable) target;
                            // Tapping the current item again skips the deselect call but still
                            // calls onSelectedChanged(true), which WatermarkSelectView treats as a
                            // repeat press.
                            if (selectedItem != null && selectedItem != item) {
                                selectedItem.onSelectedChanged(false);
                            }
                            item.onSelectedChanged(true);
                            selectedItem = item;
                            // Stops at the first matching child, so at most one item changes per
                            // release.
                            break;
                        }
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setSelectView(View view) {
        View selectView = null;
        // Only a direct child is accepted; any other view leaves the selection unchanged.
        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i) == view) {
                selectView = view;
                break;
            }
        }
        if (selectView == null) {
            return;
        }
        Selectable item = (Selectable) selectView;
        if (selectedItem != null && selectedItem != item) {
            selectedItem.onSelectedChanged(false);
        }
        item.onSelectedChanged(true);
        selectedItem = item;
    }

    /**
     * Implemented by children that show a selected state; true means selected, false means
     * deselected.
     */
    public interface Selectable {
        void onSelectedChanged(boolean selected);
    }
}
