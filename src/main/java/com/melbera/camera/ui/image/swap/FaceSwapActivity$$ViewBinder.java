/*
 * Wires the face swap screen's views into its fields and connects its two buttons. bind looks up
 * each required view by id in the source, casts it to the field's type and stores it on the
 * target. The exit and save views also get a click listener that forwards to the target's
 * onViewClicked. unbind nulls the same eight fields, so the target stops holding the views once it
 * is torn down.
 */
package com.melbera.camera.ui.image.swap;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class FaceSwapActivity$$ViewBinder<T extends FaceSwapActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The view is kept in a local so that one lookup both fills the field and receives the
        // listener; the description string is used in the failure message when the id is absent.
        view = finder.findRequiredView(source, R.id.exit, "field 'exit' and method 'onViewClicked'");
        target.exit = finder.castView(view, R.id.exit, "field 'exit'");
        // Debouncing drops quick repeat taps instead of passing each one to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.collageTitle = finder.castView(finder.findRequiredView(source, R.id.collage_title, "field 'collageTitle'"), R.id.collage_title, "field 'collageTitle'");
        view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'onViewClicked'");
        target.save = finder.castView(view, R.id.save, "field 'save'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.rlTopTitleLayout = finder.castView(finder.findRequiredView(source, R.id.rl_top_title_layout, "field 'rlTopTitleLayout'"), R.id.rl_top_title_layout, "field 'rlTopTitleLayout'");
        target.ivContent = finder.castView(finder.findRequiredView(source, R.id.iv_content, "field 'ivContent'"), R.id.iv_content, "field 'ivContent'");
        target.rvFaceList = finder.castView(finder.findRequiredView(source, R.id.rv_face_list, "field 'rvFaceList'"), R.id.rv_face_list, "field 'rvFaceList'");
        target.animatorView = finder.castView(finder.findRequiredView(source, R.id.animator_view, "field 'animatorView'"), R.id.animator_view, "field 'animatorView'");
        target.ivBackground = finder.castView(finder.findRequiredView(source, R.id.iv_background, "field 'ivBackground'"), R.id.iv_background, "field 'ivBackground'");
    }

    @Override
    public void unbind(T target) {
        target.exit = null;

        target.collageTitle = null;

        target.save = null;

        target.rlTopTitleLayout = null;

        target.ivContent = null;

        target.rvFaceList = null;

        target.animatorView = null;

        target.ivBackground = null;
    }
}
