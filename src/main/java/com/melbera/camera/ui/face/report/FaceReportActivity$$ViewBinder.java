/*
 * Wires the views of a FaceReportActivity layout to the activity's fields and click handlers, and
 * clears those fields again in unbind. ButterKnife calls bind with a Finder that looks up each id
 * in source. Lookups run in a fixed order. The first id missing from the layout, or whose view has
 * the wrong type for its field, throws with the quoted field or method text as its message, and
 * every later field stays unset. Click handlers go through DebouncingOnClickListener, so rapid
 * repeat taps are dropped instead of each one running the handler.
 */
package com.melbera.camera.ui.face.report;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class FaceReportActivity$$ViewBinder<T extends FaceReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener calls through the captured target, not
    // through view, so reassigning view later doesn't change which method a listener calls.
    View view;
    view = finder.findRequiredView(source, R.id.rl_content, "field 'mScreenView'");
    target.mScreenView = finder.castView(view, R.id.rl_content, "field 'mScreenView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.icon_back, "field 'mBackView'");
    target.mBackView = finder.castView(view, R.id.icon_back, "field 'mBackView'");
    view = finder.findRequiredView(source, R.id.cl_vip_mask, "field 'mViewVipMask'");
    target.mViewVipMask = finder.castView(view, R.id.cl_vip_mask, "field 'mViewVipMask'");
    view = finder.findRequiredView(source, R.id.iv_vip_mask, "field 'mIvVipShadow'");
    target.mIvVipShadow = finder.castView(view, R.id.iv_vip_mask, "field 'mIvVipShadow'");
    view = finder.findRequiredView(source, R.id.view_vip_ethnicity_mask, "field 'mIvVipEthnicityMask'");
    target.mIvVipEthnicityMask = finder.castView(view, R.id.view_vip_ethnicity_mask, "field 'mIvVipEthnicityMask'");
    // The text names both the field and the method, so a missing view reports both bindings that
    // depend on it.
    view = finder.findRequiredView(source, R.id.rl_continue_vip, "field 'mRlVipContinue' and method 'onVipBtnClick'");
    target.mRlVipContinue = finder.castView(view, R.id.rl_continue_vip, "field 'mRlVipContinue'");
    // The handler is given the clicked view because rl_continue_vip here and iv_age_select below
    // both call onVipBtnClick, and the target receives which of the two was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVipBtnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_vip_confirm, "field 'mTvContinue'");
    target.mTvContinue = finder.castView(view, R.id.btn_vip_confirm, "field 'mTvContinue'");
    view = finder.findRequiredView(source, R.id.img_vip_anim, "field 'mIvVipAnim'");
    target.mIvVipAnim = finder.castView(view, R.id.img_vip_anim, "field 'mIvVipAnim'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mViewClose' and method 'onCloseClick'");
    // Stored without castView, because the field accepts a plain View and no cast is needed;
    // mBackIcon and mEmptyView are stored the same way.
    target.mViewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_close_white, "field 'mBackIcon' and method 'onCloseWhiteClick'");
    target.mBackIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseWhiteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.title_recommend, "field 'mTitleRecommend'");
    target.mTitleRecommend = finder.castView(view, R.id.title_recommend, "field 'mTitleRecommend'");
    view = finder.findRequiredView(source, R.id.render_parent, "field 'mRenderParent'");
    target.mRenderParent = finder.castView(view, R.id.render_parent, "field 'mRenderParent'");
    view = finder.findRequiredView(source, R.id.layout_top_panel, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.layout_top_panel, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = view;
    // This view is bound only to a handler, so no field holds it and unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.iv_age_select, "method 'onVipBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVipBtnClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are set to null. The click listeners stay on their views and still hold
    // target through the captured variable.
    target.mScreenView = null;
    target.mTvTitle = null;
    target.mBackView = null;
    target.mViewVipMask = null;
    target.mIvVipShadow = null;
    target.mIvVipEthnicityMask = null;
    target.mRlVipContinue = null;
    target.mTvContinue = null;
    target.mIvVipAnim = null;
    target.mViewClose = null;
    target.mBackIcon = null;
    target.mTitleRecommend = null;
    target.mRenderParent = null;
    target.mTitleBar = null;
    target.mScrollView = null;
    target.mEmptyView = null;
  }
}
