/*
 * Connects SubscribeFeatureAActivity's layout to its fields and click handlers. bind looks up each
 * required view in the source by id, casts it to the field's type and stores it on the target. It
 * also attaches debounced click listeners to the purchase button and the close icon. unbind only
 * clears the stored view fields and leaves the listeners on their views.
 */
package com.melbera.camera.subscribe.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class SubscribeFeatureAActivity$$ViewBinder<T extends SubscribeFeatureAActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing, and the quoted text names the field in
        // the error, so every view listed here must exist in the layout.
        view = finder.findRequiredView(source, R.id.video_vip_activity, "field 'mVideoView'");
        target.mVideoView = finder.castView(view, R.id.video_vip_activity, "field 'mVideoView'");
        view = finder.findRequiredView(source, R.id.iv_video_bg, "field 'mVideoBg'");
        target.mVideoBg = finder.castView(view, R.id.iv_video_bg, "field 'mVideoBg'");
        view = finder.findRequiredView(source, R.id.tv_vip_second_tip, "field 'mTvSecondTip'");
        target.mTvSecondTip = finder.castView(view, R.id.tv_vip_second_tip, "field 'mTvSecondTip'");
        view = finder.findRequiredView(source, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
        target.mIvBtnAnim = finder.castView(view, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
        view = finder.findRequiredView(source, R.id.tv_feature_title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.tv_feature_title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.tv_feature_content_1, "field 'mContent1'");
        target.mContent1 = finder.castView(view, R.id.tv_feature_content_1, "field 'mContent1'");
        view = finder.findRequiredView(source, R.id.tv_feature_content_2, "field 'mContent2'");
        target.mContent2 = finder.castView(view, R.id.tv_feature_content_2, "field 'mContent2'");
        view = finder.findRequiredView(source, R.id.main_content, "field 'mMainContentView'");
        // No cast is needed because mMainContentView is declared as a plain View.
        target.mMainContentView = view;
        view = finder.findRequiredView(source, R.id.iv_free, "field 'mIvFree'");
        target.mIvFree = finder.castView(view, R.id.iv_free, "field 'mIvFree'");
        // This view is both a field and a click target, so the lookup description names both, and
        // the same view is reused for the listener below.
        view = finder.findRequiredView(source, R.id.tv_vip_get_result, "field 'mTvBtn' and method 'onSecondBtnClick'");
        target.mTvBtn = finder.castView(view, R.id.tv_vip_get_result, "field 'mTvBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSecondBtnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_photo_bg, "field 'mPhotoBg'");
        target.mPhotoBg = finder.castView(view, R.id.iv_photo_bg, "field 'mPhotoBg'");
        // The close icon is only a click target with no field, which is why unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.iv_vip_close, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the target's view references, but the listeners set in bind
        // stay attached and still call into the target.
        target.mVideoView = null;
        target.mVideoBg = null;
        target.mTvSecondTip = null;
        target.mIvBtnAnim = null;
        target.mTitle = null;
        target.mContent1 = null;
        target.mContent2 = null;
        target.mMainContentView = null;
        target.mIvFree = null;
        target.mTvBtn = null;
        target.mPhotoBg = null;
    }
}
