package com.melbera.camera.store.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melbera.camera.R;

/**
 * Binds the views and clicks of MyFilterActivity (what ButterKnife's annotation processor would generate).
 */
public class MyFilterActivity$$ViewBinder<T extends MyFilterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.filter_store_top_back, "field 'mBackBt'");
        target.mBackBt = finder.castView(view, R.id.filter_store_top_back, "field 'mBackBt'");
        view = finder.findRequiredView(source, R.id.tabs, "field 'mCustomTabLayout'");
        target.mCustomTabLayout = finder.castView(view, R.id.tabs, "field 'mCustomTabLayout'");
        view = finder.findRequiredView(source, R.id.filter_store_top_name, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.filter_store_top_name, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.filter_details_top, "field 'mTopPanel'");
        target.mTopPanel = finder.castView(view, R.id.filter_details_top, "field 'mTopPanel'");
        view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    }

    @Override
    public void unbind(T target) {
        target.mBackBt = null;
        target.mCustomTabLayout = null;
        target.mTitle = null;
        target.mTopPanel = null;
        target.mViewPager = null;
    }
}
