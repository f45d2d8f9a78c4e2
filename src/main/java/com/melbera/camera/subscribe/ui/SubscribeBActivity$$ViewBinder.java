/*
 * Connects the subscription layout to SubscribeBActivity. bind looks up each required view by id
 * in source, casts it to the declared widget type and stores it in the matching field of target.
 * It also attaches click listeners that forward taps to the activity's handler methods. unbind
 * later clears the same view fields. Every lookup is required, so bind only succeeds against a
 * source whose layout has already been inflated with all of these ids.
 */
package com.melbera.camera.subscribe.ui;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;
import com.melbera.camera.widget.RippleConstraintLayout;
import com.melbera.camera.widget.TextureVideoView;
import com.melbera.camera.widget.VideoForegroundView;

// Generated code from Butter Knife. Do not modify!
public class SubscribeBActivity$$ViewBinder<T extends SubscribeBActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in a fixed order. findRequiredView throws if an id is absent from source, and the
   * quoted description names the field or method in that error. A layout missing any of these ids
   * therefore fails here at bind time rather than on first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.player_view, "field 'mVideoView'");
    target.mVideoView = (TextureVideoView) finder.castView(view, R.id.player_view, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.video_foreground, "field 'mVideoForegroundView'");
    target.mVideoForegroundView = (VideoForegroundView) finder.castView(view, R.id.video_foreground, "field 'mVideoForegroundView'");
    view = finder.findRequiredView(source, R.id.tv_feature_title, "field 'mTitleTextView'");
    target.mTitleTextView = (AppCompatTextView) finder.castView(view, R.id.tv_feature_title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.img_check_first, "field 'mImgCheckFirst'");
    target.mImgCheckFirst = (ImageView) finder.castView(view, R.id.img_check_first, "field 'mImgCheckFirst'");
    view = finder.findRequiredView(source, R.id.tv_vip_first_title, "field 'mTvFirstTitle'");
    target.mTvFirstTitle = (TextView) finder.castView(view, R.id.tv_vip_first_title, "field 'mTvFirstTitle'");
    view = finder.findRequiredView(source, R.id.tv_vip_first_tip, "field 'mTvFirstTip'");
    target.mTvFirstTip = (TextView) finder.castView(view, R.id.tv_vip_first_tip, "field 'mTvFirstTip'");
    view = finder.findRequiredView(source, R.id.img_check_second, "field 'mImgCheckSecond'");
    target.mImgCheckSecond = (ImageView) finder.castView(view, R.id.img_check_second, "field 'mImgCheckSecond'");
    view = finder.findRequiredView(source, R.id.tv_vip_second_tip_title, "field 'mTvSecondTipTitle'");
    target.mTvSecondTipTitle = (TextView) finder.castView(view, R.id.tv_vip_second_tip_title, "field 'mTvSecondTipTitle'");
    view = finder.findRequiredView(source, R.id.tv_vip_second_tip, "field 'mTvSecondTip'");
    target.mTvSecondTip = (TextView) finder.castView(view, R.id.tv_vip_second_tip, "field 'mTvSecondTip'");
    view = finder.findRequiredView(source, R.id.tv_vip_bottom_tip, "field 'mTvBottomTip'");
    target.mTvBottomTip = (TextView) finder.castView(view, R.id.tv_vip_bottom_tip, "field 'mTvBottomTip'");
    view = finder.findRequiredView(source, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
    target.mIvBtnAnim = (ImageView) finder.castView(view, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
    // cl_vip_first is both stored in a field and given a click handler, so its description names
    // both. The same view reference is reused to attach the listener.
    view = finder.findRequiredView(source, R.id.cl_vip_first, "field 'mFirstLayout' and method 'onFirstBtnClick'");
    target.mFirstLayout = (RippleConstraintLayout) finder.castView(view, R.id.cl_vip_first, "field 'mFirstLayout'");
    // DebouncingOnClickListener filters rapid repeated taps, then doClick forwards to the activity
    // handler. The clicked view argument is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFirstBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cl_vip_second, "field 'mSecondLayout' and method 'onSecondBtnClick'");
    target.mSecondLayout = (RippleConstraintLayout) finder.castView(view, R.id.cl_vip_second, "field 'mSecondLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSecondBtnClick();
      }
    });
    // mCancelTextView is only stored. iv_vip_close and layout_vip_continue below get listeners but
    // no fields, so the activity keeps no reference to those two views.
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancelTextView'");
    target.mCancelTextView = (TextView) finder.castView(view, R.id.cancel, "field 'mCancelTextView'");
    view = finder.findRequiredView(source, R.id.iv_vip_close, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_vip_continue, "method 'onSubscribeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribeClick();
      }
    });
  }

  /**
   * Clears exactly the fourteen fields that bind set. The click listeners attached in bind stay on
   * their views and still capture the target.
   */
  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.mVideoForegroundView = null;
    target.mTitleTextView = null;
    target.mImgCheckFirst = null;
    target.mTvFirstTitle = null;
    target.mTvFirstTip = null;
    target.mImgCheckSecond = null;
    target.mTvSecondTipTitle = null;
    target.mTvSecondTip = null;
    target.mTvBottomTip = null;
    target.mIvBtnAnim = null;
    target.mFirstLayout = null;
    target.mSecondLayout = null;
    target.mCancelTextView = null;
  }
}
