/*
 * Binds ShareActivity's annotated view fields to views in its inflated layout and wires its three
 * click handlers. bind looks up each id with findRequiredView, casts the view into the matching
 * field, and for the back, home and continue views attaches a listener that forwards to
 * onClickBack, onClickHome or onClickContinue. unbind sets all ten bound fields back to null, so
 * it must run after bind and before the activity is discarded.
 */
package com.melbera.camera.ui.share;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description naming the field and method, which ButterKnife uses in its
   * error if a required view is absent from the layout, so the layout in use must contain every id
   * listed here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_top_rl, "field 'mShareTopRl'");
    target.mShareTopRl = finder.castView(view, R.id.share_top_rl, "field 'mShareTopRl'");
    view = finder.findRequiredView(source, R.id.share_back_iv, "field 'mShareBackIv' and method 'onClickBack'");
    target.mShareBackIv = finder.castView(view, R.id.share_back_iv, "field 'mShareBackIv'");
    // DebouncingOnClickListener drops further clicks that arrive before the current one is
    // handled, so a fast double tap on back calls onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.share_home_iv, "field 'mShareHomeIv' and method 'onClickHome'");
    target.mShareHomeIv = finder.castView(view, R.id.share_home_iv, "field 'mShareHomeIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHome();
      }
    });
    view = finder.findRequiredView(source, R.id.share_save_or_share, "field 'mShareSaveOrShare'");
    target.mShareSaveOrShare = finder.castView(view, R.id.share_save_or_share, "field 'mShareSaveOrShare'");
    view = finder.findRequiredView(source, R.id.share_picture_iv, "field 'mSharePicIv'");
    target.mSharePicIv = finder.castView(view, R.id.share_picture_iv, "field 'mSharePicIv'");
    view = finder.findRequiredView(source, R.id.share_save_tv, "field 'mShareSaveIv'");
    target.mShareSaveIv = finder.castView(view, R.id.share_save_tv, "field 'mShareSaveIv'");
    view = finder.findRequiredView(source, R.id.share_contitue_tv, "field 'mShareConTv' and method 'onClickContinue'");
    target.mShareConTv = finder.castView(view, R.id.share_contitue_tv, "field 'mShareConTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickContinue();
      }
    });
    view = finder.findRequiredView(source, R.id.share_for_picture_tv, "field 'mSharePicTv'");
    target.mSharePicTv = finder.castView(view, R.id.share_for_picture_tv, "field 'mSharePicTv'");
    view = finder.findRequiredView(source, R.id.share_rv, "field 'mShareRv'");
    target.mShareRv = finder.castView(view, R.id.share_rv, "field 'mShareRv'");
    view = finder.findRequiredView(source, R.id.ad_content, "field 'mAdLayout'");
    target.mAdLayout = finder.castView(view, R.id.ad_content, "field 'mAdLayout'");
  }

  /**
   * Clears only the field references; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mShareTopRl = null;
    target.mShareBackIv = null;
    target.mShareHomeIv = null;
    target.mShareSaveOrShare = null;
    target.mSharePicIv = null;
    target.mShareSaveIv = null;
    target.mShareConTv = null;
    target.mSharePicTv = null;
    target.mShareRv = null;
    target.mAdLayout = null;
  }
}
