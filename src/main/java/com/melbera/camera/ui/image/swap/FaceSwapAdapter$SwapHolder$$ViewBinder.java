/*
 * Looks up the template row's thumbnail and selection highlight by id in the inflated row and
 * stores them on the holder; unbind nulls both fields.
 */
package com.melbera.camera.ui.image.swap;

import butterknife.ButterKnife;

import com.melbera.camera.R;

public class FaceSwapAdapter$SwapHolder$$ViewBinder<T extends FaceSwapAdapter.SwapHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.ivTemplate = finder.castView(finder.findRequiredView(source, R.id.iv_template, "field 'ivTemplate'"), R.id.iv_template, "field 'ivTemplate'");

        target.selectBg = finder.castView(finder.findRequiredView(source, R.id.select_bg, "field 'selectBg'"), R.id.select_bg, "field 'selectBg'");
    }

    @Override
    public void unbind(T target) {
        target.ivTemplate = null;

        target.selectBg = null;
    }
}
