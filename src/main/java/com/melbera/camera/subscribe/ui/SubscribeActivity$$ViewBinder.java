/*
 * Binds the subscription screen's views and click handlers for a `SubscribeActivity` using
 * ButterKnife's `ViewBinder` contract. `bind` looks up each required view by its resource id in
 * `source` and casts it to the target field's type. For four of the ids it also installs a
 * debouncing click listener that forwards to the activity's handler method. `unbind` clears the
 * view fields again so the activity no longer holds references to its layout. `bind` must run
 * after the layout containing all these ids has been set, or the required-view lookups fail.
 */
package com.melbera.camera.subscribe.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class SubscribeActivity$$ViewBinder<T extends SubscribeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // `findRequiredView` fails with the quoted field description when the id is absent, so a
        // layout missing any of these ids stops binding at this point rather than leaving a null
        // field.
        view = (View) finder.findRequiredView(source, R.id.rv_banner, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rv_banner, "field 'mRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.tv_feature_title, "field 'mTitleTextView'");
        target.mTitleTextView = finder.castView(view, R.id.tv_feature_title, "field 'mTitleTextView'");
        view = (View) finder.findRequiredView(source, R.id.img_check_first, "field 'mImgCheckFirst'");
        target.mImgCheckFirst = finder.castView(view, R.id.img_check_first, "field 'mImgCheckFirst'");
        view = (View) finder.findRequiredView(source, R.id.tv_vip_first_title, "field 'mTvFirstTitle'");
        target.mTvFirstTitle = finder.castView(view, R.id.tv_vip_first_title, "field 'mTvFirstTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_vip_first_tip, "field 'mTvFirstTip'");
        target.mTvFirstTip = finder.castView(view, R.id.tv_vip_first_tip, "field 'mTvFirstTip'");
        view = (View) finder.findRequiredView(source, R.id.img_check_second, "field 'mImgCheckSecond'");
        target.mImgCheckSecond = finder.castView(view, R.id.img_check_second, "field 'mImgCheckSecond'");
        view = (View) finder.findRequiredView(source, R.id.tv_vip_second_tip_title, "field 'mTvSecondTipTitle'");
        // An explicit cast is used here and on the next pair, while the other fields rely on the
        // generic `castView`; the resulting assignment is the same.
        target.mTvSecondTipTitle = (TextView) finder.castView(view, R.id.tv_vip_second_tip_title, "field 'mTvSecondTipTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_vip_second_tip, "field 'mTvSecondTip'");
        target.mTvSecondTip = (TextView) finder.castView(view, R.id.tv_vip_second_tip, "field 'mTvSecondTip'");
        view = (View) finder.findRequiredView(source, R.id.tv_vip_bottom_tip, "field 'mTvBottomTip'");
        target.mTvBottomTip = finder.castView(view, R.id.tv_vip_bottom_tip, "field 'mTvBottomTip'");
        view = (View) finder.findRequiredView(source, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
        target.mIvBtnAnim = finder.castView(view, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
        // The first plan row is both stored as a field and used as a click target, so the
        // description names both the field and the handler for error messages.
        view = (View) finder.findRequiredView(source, R.id.cl_vip_first, "field 'mFirstLayout' and method 'onFirstBtnClick'");
        target.mFirstLayout = finder.castView(view, R.id.cl_vip_first, "field 'mFirstLayout'");
        // The debouncing listener filters rapid repeated taps, so a quick double tap on the row
        // calls `onFirstBtnClick` once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFirstBtnClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.cl_vip_second, "field 'mSecondLayout' and method 'onSecondBtnClick'");
        target.mSecondLayout = finder.castView(view, R.id.cl_vip_second, "field 'mSecondLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSecondBtnClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.cancel, "field 'mCancelTextView'");
        target.mCancelTextView = finder.castView(view, R.id.cancel, "field 'mCancelTextView'");
        // The close button has no field; it is looked up only to attach the handler that routes to
        // `onBackClick`.
        view = (View) finder.findRequiredView(source, R.id.iv_vip_close, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
        // The continue area likewise gets only a listener; tapping it starts the purchase for
        // whichever plan is currently selected.
        view = (View) finder.findRequiredView(source, R.id.layout_vip_continue, "method 'onSubscribeClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubscribeClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay attached to the views, which still
        // reference the target through the anonymous classes.
        target.mRecyclerView = null;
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
