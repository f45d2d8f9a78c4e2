/*
 * Connects SubscribeRetainActivity to its layout views, usually at setContent time. `bind` stores
 * the tip TextView in `mTvTip` and attaches click listeners to the close icon and the purchase
 * button. The listeners call `onCloseClick` and `onActionClick`. ButterKnife's debouncing listener
 * drops repeat taps that arrive before the first one is handled.
 */
package com.melbera.camera.subscribe.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class SubscribeRetainActivity$$ViewBinder<T extends SubscribeRetainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_vip_dialog_tip, "field 'mTvTip'");
    target.mTvTip = finder.castView(view, R.id.tv_vip_dialog_tip, "field 'mTvTip'");
    // findRequiredView throws if the id is absent from the layout, so all three views must exist
    // in the inflated layout.
    view = finder.findRequiredView(source, R.id.iv_vip_close, "method 'onCloseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_vip_layout, "method 'onActionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClick();
      }
    });
  }

  /**
   * Only the field is cleared; the click listeners set in bind remain on their views.
   */
  @Override
  public void unbind(T target) {
    target.mTvTip = null;
  }
}
