/*
 * Wires BabyInfoInputActivity's view fields to its layout and routes two click targets back to it,
 * in the style of ButterKnife binding code. bind looks up each view by id in the source, casts it
 * to the field's type and assigns it to the target. The ethnicity row and the create button also
 * get listeners that forward to target.onViewClicked. unbind clears the same fourteen fields that
 * bind sets, so it belongs after bind in the target's lifecycle.
 */
package com.melbera.camera.ui.face;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class BabyInfoInputActivity$$ViewBinder<T extends BabyInfoInputActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws an exception naming the field when the id is missing from the
        // layout, so every view listed here must exist. castView checks the found view against the
        // field's type. The description string only appears in those error messages.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.icon_back, "field 'mBackView'");
        target.mBackView = finder.castView(view, R.id.icon_back, "field 'mBackView'");
        view = finder.findRequiredView(source, R.id.tv_baby_input_tips, "field 'mTvBabyInputTips'");
        target.mTvBabyInputTips = finder.castView(view, R.id.tv_baby_input_tips, "field 'mTvBabyInputTips'");
        view = finder.findRequiredView(source, R.id.tv_baby_ethnicity, "field 'mTvBabyEthnicity'");
        target.mTvBabyEthnicity = finder.castView(view, R.id.tv_baby_ethnicity, "field 'mTvBabyEthnicity'");
        view = finder.findRequiredView(source, R.id.tv_baby_select_ethnicity, "field 'mEthnicityInput'");
        target.mEthnicityInput = finder.castView(view, R.id.tv_baby_select_ethnicity, "field 'mEthnicityInput'");
        // This view is both stored in a field and given a click listener, so the description names
        // both bindings for a missing-id error.
        view = finder.findRequiredView(source, R.id.rl_select_ethnicity, "field 'mRlSelectEthnicity' and method 'onViewClicked'");
        target.mRlSelectEthnicity = finder.castView(view, R.id.rl_select_ethnicity, "field 'mRlSelectEthnicity'");
        // DebouncingOnClickListener drops a click that follows another too closely, so rapid
        // repeated taps collapse instead of each reaching onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_baby_gender, "field 'mTvBabyGender'");
        target.mTvBabyGender = finder.castView(view, R.id.tv_baby_gender, "field 'mTvBabyGender'");
        view = finder.findRequiredView(source, R.id.radio_either, "field 'mRadioEither'");
        target.mRadioEither = finder.castView(view, R.id.radio_either, "field 'mRadioEither'");
        view = finder.findRequiredView(source, R.id.radio_boy, "field 'mRadioBoy'");
        target.mRadioBoy = finder.castView(view, R.id.radio_boy, "field 'mRadioBoy'");
        view = finder.findRequiredView(source, R.id.radio_girl, "field 'mRadioGirl'");
        target.mRadioGirl = finder.castView(view, R.id.radio_girl, "field 'mRadioGirl'");
        view = finder.findRequiredView(source, R.id.radio_group, "field 'mRadioGroup'");
        target.mRadioGroup = finder.castView(view, R.id.radio_group, "field 'mRadioGroup'");
        view = finder.findRequiredView(source, R.id.btn_create, "field 'mBtnCreate' and method 'onViewClicked'");
        target.mBtnCreate = finder.castView(view, R.id.btn_create, "field 'mBtnCreate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.loading_animation_view, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.loading_animation_view, "field 'mLoadingView'");
        view = finder.findRequiredView(source, R.id.tv_baby_one_more, "field 'mTvBabyOneMore'");
        target.mTvBabyOneMore = finder.castView(view, R.id.tv_baby_one_more, "field 'mTvBabyOneMore'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the target's references to the view tree, so the target must
        // not read these fields after unbind.
        target.mTvTitle = null;
        target.mBackView = null;
        target.mTvBabyInputTips = null;
        target.mTvBabyEthnicity = null;
        target.mEthnicityInput = null;
        target.mRlSelectEthnicity = null;
        target.mTvBabyGender = null;
        target.mRadioEither = null;
        target.mRadioBoy = null;
        target.mRadioGirl = null;
        target.mRadioGroup = null;
        target.mBtnCreate = null;
        target.mLoadingView = null;
        target.mTvBabyOneMore = null;
    }
}
