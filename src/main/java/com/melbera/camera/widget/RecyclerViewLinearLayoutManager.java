/*
 * LinearLayoutManager whose child layout pass catches IndexOutOfBoundsException from the base
 * implementation and prints it rather than letting it propagate.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewLinearLayoutManager extends LinearLayoutManager {
  public RecyclerViewLinearLayoutManager(Context context) {
    super(context);
  }

  public RecyclerViewLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  public RecyclerViewLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    // Index errors during layout are logged instead of crashing
    try {
      super.onLayoutChildren(recycler, state);
    } catch (IndexOutOfBoundsException e) {
      // The pass then returns normally, keeping whatever children the base layout placed before it
      // threw.
      e.printStackTrace();
    }
  }
}
