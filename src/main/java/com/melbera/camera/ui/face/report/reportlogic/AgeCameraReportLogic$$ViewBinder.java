/*
 * Connects the age report's layout to its fields and click handling. `bind` looks up each required
 * view in `source`, casts it to its field's type and stores it on the target. It attaches a click
 * listener to the four age views that forwards to `target.onClick`. `unbind` clears the same
 * fields, so it must follow a `bind` on the same target.
 */
package com.melbera.camera.ui.face.report.reportlogic;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.melbera.camera.R;
import com.melbera.camera.ui.face.widget.AgeTextView;
import com.melbera.camera.ui.face.widget.FaceRectView;

/**
 * Generic over the report class so subclasses bind with the same code; each lookup passes a
 * description string that names the field when the view is missing or has the wrong type.
 */
public class AgeCameraReportLogic$$ViewBinder<T extends AgeCameraReportLogic> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // `findRequiredView` fails with an error naming the field if `effect_img` is absent from
        // `source`, and `castView` checks the view really is an `ImageView` before the assignment.
        target.mEffectImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.effect_img, "field 'mEffectImageView'"), R.id.effect_img, "field 'mEffectImageView'");
        View view;
        // The found view is kept in `view` so the listener below is attached to the exact instance
        // stored in the field.
        view = (View) finder.findRequiredView(source, R.id.at_age_now, "field 'mAtAgeNow' and method 'onClick'");
        target.mAtAgeNow = (AgeTextView) finder.castView(view, R.id.at_age_now, "field 'mAtAgeNow'");
        // The debouncing listener drops a tap that arrives before the previous one is handled, so
        // one tap cannot reach onClick twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        // All four age views call the same `onClick`, which tells them apart by
                        // view id.
                        target.onClick(view);
                    }
                });
        // Same pattern as `mAtAgeNow`, reusing the local `view` for the next id.
        view = (View) finder.findRequiredView(source, R.id.at_age_50, "field 'mAtAge50' and method 'onClick'");
        target.mAtAge50 = (AgeTextView) finder.castView(view, R.id.at_age_50, "field 'mAtAge50'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.at_age_70, "field 'mAtAge70' and method 'onClick'");
        target.mAtAge70 = (AgeTextView) finder.castView(view, R.id.at_age_70, "field 'mAtAge70'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.at_age_90, "field 'mAtAge90' and method 'onClick'");
        target.mAtAge90 = (AgeTextView) finder.castView(view, R.id.at_age_90, "field 'mAtAge90'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onClick(view);
                    }
                });
        target.mLoadingView = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.loading_animation_view, "field 'mLoadingView'"), R.id.loading_animation_view, "field 'mLoadingView'");
        target.mViewDrawFace = (FaceRectView) finder.castView((View) finder.findRequiredView(source, R.id.view_draw_face, "field 'mViewDrawFace'"), R.id.view_draw_face, "field 'mViewDrawFace'");
        // `mBtnListParent` is typed as plain `View`, so no cast is needed.
        target.mBtnListParent = (View) finder.findRequiredView(source, R.id.btnlist, "field 'mBtnListParent'");
        target.mBgLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.pic_container, "field 'mBgLayout'"), R.id.pic_container, "field 'mBgLayout'");
    }

    /**
     * Nulls every field set in `bind`; the click listeners stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.mEffectImageView = null;
        target.mAtAgeNow = null;
        target.mAtAge50 = null;
        target.mAtAge70 = null;
        target.mAtAge90 = null;
        target.mLoadingView = null;
        target.mViewDrawFace = null;
        target.mBtnListParent = null;
        target.mBgLayout = null;
    }
}
