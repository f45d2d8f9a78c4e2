package com.melbera.camera.ui.stash;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

/**
 * Binds VideoStashActivity's @Bind views and its @OnClick handler. ButterKnife.bind locates this
 * class by the $$ViewBinder name suffix.
 */
public class VideoStashActivity$$ViewBinder<T extends VideoStashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.aspect_frameLayout, "field 'mAspectFrameLayout'");
    target.mAspectFrameLayout = finder.castView(view, R.id.aspect_frameLayout, "field 'mAspectFrameLayout'");
    view = finder.findRequiredView(source, R.id.rl_stash_bottom_layout, "field 'mBottomLayout'");
    target.mBottomLayout = finder.castView(view, R.id.rl_stash_bottom_layout, "field 'mBottomLayout'");
    view = finder.findRequiredView(source, R.id.bottom_mask, "field 'mBottomMask'");
    target.mBottomMask = finder.castView(view, R.id.bottom_mask, "field 'mBottomMask'");
    view = finder.findRequiredView(source, R.id.exit, "field 'mCancelBtn'");
    target.mCancelBtn = finder.castView(view, R.id.exit, "field 'mCancelBtn'");
    view = finder.findRequiredView(source, R.id.container_view, "field 'mContainerView'");
    target.mContainerView = finder.castView(view, R.id.container_view, "field 'mContainerView'");
    view = finder.findRequiredView(source, R.id.riv_stash_graffiti, "field 'mDoodleBtn'");
    target.mDoodleBtn = finder.castView(view, R.id.riv_stash_graffiti, "field 'mDoodleBtn'");
    view = finder.findRequiredView(source, R.id.riv_stash_filter, "field 'mFilterBg'");
    target.mFilterBg = finder.castView(view, R.id.riv_stash_filter, "field 'mFilterBg'");
    view = finder.findRequiredView(source, R.id.iv_stash_filter, "field 'mFilterIv'");
    target.mFilterIv = finder.castView(view, R.id.iv_stash_filter, "field 'mFilterIv'");
    view = finder.findRequiredView(source, R.id.filter_layout, "field 'mFilterLayout'");
    target.mFilterLayout = finder.castView(view, R.id.filter_layout, "field 'mFilterLayout'");
    view = finder.findRequiredView(source, R.id.filter_bar, "field 'mFilterView'");
    target.mFilterView = finder.castView(view, R.id.filter_bar, "field 'mFilterView'");
    view = finder.findRequiredView(source, R.id.graffiti_preview, "field 'mGraffitiPreview'");
    target.mGraffitiPreview = finder.castView(view, R.id.graffiti_preview, "field 'mGraffitiPreview'");
    view = finder.findRequiredView(source, R.id.graffitoview, "field 'mGraffitiView'");
    target.mGraffitiView = finder.castView(view, R.id.graffitoview, "field 'mGraffitiView'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.riv_stash_save, "field 'mSaveBg'");
    target.mSaveBg = finder.castView(view, R.id.riv_stash_save, "field 'mSaveBg'");
    view = finder.findRequiredView(source, R.id.iv_stash_save, "field 'mSaveIv'");
    target.mSaveIv = finder.castView(view, R.id.iv_stash_save, "field 'mSaveIv'");
    view = finder.findRequiredView(source, R.id.riv_stash_add_sticker, "field 'mStickerBtn'");
    target.mStickerBtn = finder.castView(view, R.id.riv_stash_add_sticker, "field 'mStickerBtn'");
    view = finder.findRequiredView(source, R.id.play_surfaceView, "field 'mSurfaceView'");
    target.mSurfaceView = finder.castView(view, R.id.play_surfaceView, "field 'mSurfaceView'");
    view = finder.findRequiredView(source, R.id.riv_stash_add_text, "field 'mTextBtn'");
    target.mTextBtn = finder.castView(view, R.id.riv_stash_add_text, "field 'mTextBtn'");
    view = finder.findRequiredView(source, R.id.riv_stash_2_gif, "field 'mToGifBtn'");
    target.mToGifBtn = finder.castView(view, R.id.riv_stash_2_gif, "field 'mToGifBtn'");
    view = finder.findRequiredView(source, R.id.rl_stash_top_layout, "field 'mTopLayout'");
    target.mTopLayout = finder.castView(view, R.id.rl_stash_top_layout, "field 'mTopLayout'");
    view = finder.findRequiredView(source, R.id.video_content, "field 'mViewRoot'");
    target.mViewRoot = finder.castView(view, R.id.video_content, "field 'mViewRoot'");
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    };
    view = finder.findRequiredView(source, R.id.exit, "method 'onButtonClick'");
    view.setOnClickListener(click);
    view = finder.findRequiredView(source, R.id.riv_stash_2_gif, "method 'onButtonClick'");
    view.setOnClickListener(click);
    view = finder.findRequiredView(source, R.id.riv_stash_add_sticker, "method 'onButtonClick'");
    view.setOnClickListener(click);
    view = finder.findRequiredView(source, R.id.riv_stash_filter, "method 'onButtonClick'");
    view.setOnClickListener(click);
    view = finder.findRequiredView(source, R.id.riv_stash_add_text, "method 'onButtonClick'");
    view.setOnClickListener(click);
    view = finder.findRequiredView(source, R.id.watermark_layout, "method 'onButtonClick'");
    view.setOnClickListener(click);
    view = finder.findRequiredView(source, R.id.riv_stash_graffiti, "method 'onButtonClick'");
    view.setOnClickListener(click);
    view = finder.findRequiredView(source, R.id.riv_stash_save, "method 'onButtonClick'");
    view.setOnClickListener(click);
    view = finder.findRequiredView(source, R.id.riv_stash_share, "method 'onButtonClick'");
    view.setOnClickListener(click);
  }

  @Override public void unbind(T target) {
    target.mAspectFrameLayout = null;
    target.mBottomLayout = null;
    target.mBottomMask = null;
    target.mCancelBtn = null;
    target.mContainerView = null;
    target.mDoodleBtn = null;
    target.mFilterBg = null;
    target.mFilterIv = null;
    target.mFilterLayout = null;
    target.mFilterView = null;
    target.mGraffitiPreview = null;
    target.mGraffitiView = null;
    target.mLoadingView = null;
    target.mSaveBg = null;
    target.mSaveIv = null;
    target.mStickerBtn = null;
    target.mSurfaceView = null;
    target.mTextBtn = null;
    target.mToGifBtn = null;
    target.mTopLayout = null;
    target.mViewRoot = null;
  }
}
