/*
 * Connects a FakeFaceReportActivity layout to the activity. Each id is looked up in source, cast
 * where the field needs a specific type and stored in the target. Click handlers are attached
 * through DebouncingOnClickListener, so rapid repeat taps are dropped. The steps match the
 * FaceReportActivity binder up to layout_top_panel; after that come two more title-bar fields and
 * handlers for the watch-ad, age and exotic views. A missing id or wrong view type throws at that
 * step with the quoted text, and the later bindings are skipped. unbind nulls the sixteen fields
 * that bind assigns.
 */
package com.melbera.camera.ui.face.report;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class FakeFaceReportActivity$$ViewBinder<T extends FakeFaceReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup. The listeners call through the captured target, so later
    // reassignments of view don't affect them.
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
    // Quoting both the field and the method makes a missing rl_continue_vip report every binding
    // that needs it.
    view = finder.findRequiredView(source, R.id.rl_continue_vip, "field 'mRlVipContinue' and method 'onVipBtnClick'");
    target.mRlVipContinue = finder.castView(view, R.id.rl_continue_vip, "field 'mRlVipContinue'");
    // Three views call onVipBtnClick: this one, iv_age_select and iv_exotic_select. Passing v lets
    // the target see which of them was tapped.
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
    // Assigned as is, without castView, because the field accepts a plain View; the same holds for
    // mBackIcon below.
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
    view = finder.findRequiredView(source, R.id.icon_back_fake, "field 'mFakeIconBack'");
    target.mFakeIconBack = finder.castView(view, R.id.icon_back_fake, "field 'mFakeIconBack'");
    view = finder.findRequiredView(source, R.id.tv_title_fake, "field 'mFakeTvTitle'");
    target.mFakeTvTitle = finder.castView(view, R.id.tv_title_fake, "field 'mFakeTvTitle'");
    // Handler-only binding: the view is found and given a listener but kept in no field, so unbind
    // leaves it alone.
    view = finder.findRequiredView(source, R.id.rip_ll_watch_ad, "method 'onWatchAdClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onWatchAdClick takes no argument, so the tapped view is not passed on.
        target.onWatchAdClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_age_select, "method 'onVipBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVipBtnClick(v);
      }
    });
    // Uses the same handler as rl_continue_vip and iv_age_select. A failed lookup here, the last
    // step, happens after every field is already set.
    view = finder.findRequiredView(source, R.id.iv_exotic_select, "method 'onVipBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVipBtnClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are nulled. The anonymous listeners still reference target through their
    // captured variable.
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
    target.mFakeIconBack = null;
    target.mFakeTvTitle = null;
  }
}
