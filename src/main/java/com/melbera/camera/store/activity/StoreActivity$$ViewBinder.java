package com.melbera.camera.store.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melbera.camera.R;

/**
 * Binds the views and clicks of StoreActivity (what ButterKnife's annotation processor would generate).
 */
public class StoreActivity$$ViewBinder<T extends StoreActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.content, "field 'mStoreContentView'");
        target.mStoreContentView = finder.castView(view, R.id.content, "field 'mStoreContentView'");
        view = finder.findRequiredView(source, R.id.select_banner, "field 'mSelectBanner'");
        target.mSelectBanner = finder.castView(view, R.id.select_banner, "field 'mSelectBanner'");
        view = finder.findRequiredView(source, R.id.store_top_layout, "field 'mTopPanel'");
        target.mTopPanel = finder.castView(view, R.id.store_top_layout, "field 'mTopPanel'");
        view = finder.findRequiredView(source, R.id.filter_store_top_back, "field 'mBackBt'");
        target.mBackBt = finder.castView(view, R.id.filter_store_top_back, "field 'mBackBt'");
        view = finder.findRequiredView(source, R.id.filter_store_top_my_filter, "field 'mLocalBt'");
        target.mLocalBt = finder.castView(view, R.id.filter_store_top_my_filter, "field 'mLocalBt'");
        view = finder.findRequiredView(source, R.id.filter_store_top_name, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.filter_store_top_name, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.filter_store_top_gift_box, "field 'mGiftBoxBt'");
        target.mGiftBoxBt = finder.castView(view, R.id.filter_store_top_gift_box, "field 'mGiftBoxBt'");
    }

    @Override
    public void unbind(T target) {
        target.mStoreContentView = null;
        target.mSelectBanner = null;
        target.mTopPanel = null;
        target.mBackBt = null;
        target.mLocalBt = null;
        target.mTitle = null;
        target.mGiftBoxBt = null;
    }
}
