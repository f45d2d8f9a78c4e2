package com.melbera.camera.store.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melbera.camera.R;

/**
 * Binds the views and clicks of BackgroundDetailActivity (what ButterKnife's annotation processor would generate).
 */
public class BackgroundDetailActivity$$ViewBinder<T extends BackgroundDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.vp_category_detail, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.vp_category_detail, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.iv_category_details_back, "field 'mBackBtn'");
        target.mBackBtn = finder.castView(view, R.id.iv_category_details_back, "field 'mBackBtn'");
        view = finder.findRequiredView(source, R.id.category_detail_bg, "field 'mBackGround'");
        target.mBackGround = finder.castView(view, R.id.category_detail_bg, "field 'mBackGround'");
        view = finder.findRequiredView(source, R.id.ad_layout, "field 'mAdLayout'");
        target.mAdLayout = finder.castView(view, R.id.ad_layout, "field 'mAdLayout'");
        view = finder.findRequiredView(source, R.id.tv_filter_title, "field 'mFilterTitle'");
        target.mFilterTitle = finder.castView(view, R.id.tv_filter_title, "field 'mFilterTitle'");
        view = finder.findRequiredView(source, R.id.tv_filter_author, "field 'mFilterAuthor'");
        target.mFilterAuthor = finder.castView(view, R.id.tv_filter_author, "field 'mFilterAuthor'");
        view = finder.findRequiredView(source, R.id.tv_filter_desc, "field 'mFilterDesc'");
        target.mFilterDesc = finder.castView(view, R.id.tv_filter_desc, "field 'mFilterDesc'");
        view = finder.findRequiredView(source, R.id.tv_category_title, "field 'mCategoryTitle'");
        target.mCategoryTitle = finder.castView(view, R.id.tv_category_title, "field 'mCategoryTitle'");
        view = finder.findRequiredView(source, R.id.iv_category_download, "field 'mDownloadBtn'");
        target.mDownloadBtn = finder.castView(view, R.id.iv_category_download, "field 'mDownloadBtn'");
        view = finder.findRequiredView(source, R.id.progress_view, "field 'mProgressView'");
        target.mProgressView = finder.castView(view, R.id.progress_view, "field 'mProgressView'");
        view = finder.findRequiredView(source, R.id.iv_download, "field 'mBottomIcon'");
        target.mBottomIcon = finder.castView(view, R.id.iv_download, "field 'mBottomIcon'");
        view = finder.findRequiredView(source, R.id.btn_watch_ad, "field 'mWatchADBtn'");
        target.mWatchADBtn = finder.castView(view, R.id.btn_watch_ad, "field 'mWatchADBtn'");
        view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
        target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
        View.OnClickListener click = new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        };
        finder.<View>findRequiredView(source, R.id.iv_category_details_back, "method 'onClick'").setOnClickListener(click);
        finder.<View>findRequiredView(source, R.id.tv_filter_author, "method 'onClick'").setOnClickListener(click);
        finder.<View>findRequiredView(source, R.id.iv_category_download, "method 'onClick'").setOnClickListener(click);
        finder.<View>findRequiredView(source, R.id.btn_watch_ad, "method 'onClick'").setOnClickListener(click);
    }

    @Override
    public void unbind(T target) {
        target.mViewPager = null;
        target.mBackBtn = null;
        target.mBackGround = null;
        target.mAdLayout = null;
        target.mFilterTitle = null;
        target.mFilterAuthor = null;
        target.mFilterDesc = null;
        target.mCategoryTitle = null;
        target.mDownloadBtn = null;
        target.mProgressView = null;
        target.mBottomIcon = null;
        target.mWatchADBtn = null;
        target.mScrollView = null;
    }
}
