package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The editor's bottom menu in beauty mode: one child per tool (beauty, body, edit); the child
 * whose id is selected is shown selected.
 */
public class BeautyMenuView extends LinearLayout {

    public BeautyMenuView(Context context) {
        super(context);
    }

    public BeautyMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildOnClickListener(View.OnClickListener listener) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    /** Selects the child with id itemId; -1 selects none. */
    public void selectItem(int itemId) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child.getId() == itemId);
        }
    }

    public void selectTab(int toolId) {
        selectItem(toolId);
    }
}
