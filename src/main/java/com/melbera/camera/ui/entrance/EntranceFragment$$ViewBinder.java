/*
 * Binds the entrance fragment's layout to its fields and click handlers. bind looks up each view
 * by id in the source, casts it to the field's type and stores it on the target. It then attaches
 * debounced click listeners that route tv_edit, tv_camera, tv_subscribe and img_menu to
 * onEntranceClick, and retry_btn to onRetryBtnClick. unbind clears only the seven view fields, so
 * it is meant to follow bind, and the click listeners stay on the views.
 */
package com.melbera.camera.ui.entrance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melbera.camera.R;
import com.melbera.camera.widget.DragLayout;

/**
 * EntranceFragment 视图注入器 (用于 ButterKnife)
 *
 * 功能: 绑定 Fragment 的视图和事件监听器
 */
public class EntranceFragment$$ViewBinder<T extends EntranceFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * 绑定视图和事件监听器
     *
     * @param finder ButterKnife Finder 工具
     * @param target EntranceFragment 目标对象
     * @param source 源对象
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup; each block overwrites it just before
        // attaching its listener, so every listener goes on the view found directly above it.
        View view;

        // 绑定 mDragLayout
        view = (View) finder.findRequiredView(source, R.id.drag_layout, "field 'mDragLayout'");
        // findRequiredView fails with the given description when the id is absent from the layout,
        // and castView fails when the view is not a DragLayout; either failure stops binding, so
        // the fields after it stay unset.
        target.mDragLayout = (DragLayout) finder.castView(view, R.id.drag_layout, "field 'mDragLayout'");

        // 绑定 mListView
        view = (View) finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
        target.mListView = (RecyclerView) finder.castView(view, R.id.list_view, "field 'mListView'");

        // 绑定 mErrorLayout
        target.mErrorLayout = (View) finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");

        // 绑定 mEditTextView
        view = (View) finder.findRequiredView(source, R.id.tv_edit, "field 'mEditTextView' and method 'onEntranceClick'");
        target.mEditTextView = (TextView) finder.castView(view, R.id.tv_edit, "field 'mEditTextView'");
        // ButterKnife's debouncing listener drops a click that arrives while an earlier one is
        // still being dispatched, so a rapid double tap reaches onEntranceClick once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEntranceClick(v);
            }
        });

        // 绑定 mCameraTextView
        view = (View) finder.findRequiredView(source, R.id.tv_camera, "field 'mCameraTextView' and method 'onEntranceClick'");
        target.mCameraTextView = (TextView) finder.castView(view, R.id.tv_camera, "field 'mCameraTextView'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEntranceClick(v);
            }
        });

        // 绑定 mSubscribeTextView
        view = (View) finder.findRequiredView(source, R.id.tv_subscribe, "field 'mSubscribeTextView' and method 'onEntranceClick'");
        target.mSubscribeTextView = (TextView) finder.castView(view, R.id.tv_subscribe, "field 'mSubscribeTextView'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEntranceClick(v);
            }
        });

        // 绑定 mTitleTextView
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'mTitleTextView'");
        target.mTitleTextView = (TextView) finder.castView(view, R.id.tv_title, "field 'mTitleTextView'");

        // 绑定 retry_btn 点击事件
        view = (View) finder.findRequiredView(source, R.id.retry_btn, "method 'onRetryBtnClick'");
        // retry_btn has no field; it is looked up only to attach the listener, which reruns
        // loading through onRetryBtnClick.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRetryBtnClick(v);
            }
        });

        // 绑定 img_menu 点击事件
        view = (View) finder.findRequiredView(source, R.id.img_menu, "method 'onEntranceClick'");
        // img_menu shares onEntranceClick with the three text buttons; that handler tells them
        // apart by view id.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEntranceClick(v);
            }
        });
    }

    /**
     * 清除所有视图引用
     *
     * @param target EntranceFragment 目标对象
     */
    @Override
    public void unbind(T target) {
        // Only the seven fields assigned in bind are cleared; retry_btn and img_menu never had
        // fields.
        target.mDragLayout = null;
        target.mListView = null;
        target.mErrorLayout = null;
        target.mEditTextView = null;
        target.mCameraTextView = null;
        target.mSubscribeTextView = null;
        target.mTitleTextView = null;
    }
}
