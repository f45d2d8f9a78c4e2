/*
 * Binds the two TextView fields of an AgeTextView by finding tv_age_number and tv_age_desc under
 * the source and casting them. findRequiredView throws when either id is absent, and its message
 * names the field.
 */
package com.melbera.camera.ui.face.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melbera.camera.R;

public class AgeTextView$$ViewBinder<T extends AgeTextView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_age_number, "field 'tvNumber'");
        target.tvNumber = (TextView) finder.castView(view, R.id.tv_age_number, "field 'tvNumber'");
        view = (View) finder.findRequiredView(source, R.id.tv_age_desc, "field 'tvDesc'");
        target.tvDesc = (TextView) finder.castView(view, R.id.tv_age_desc, "field 'tvDesc'");
    }

    /**
     * Clears both fields so the target stops holding the views after unbinding.
     */
    @Override public void unbind(T target) {
        target.tvNumber = null;
        target.tvDesc = null;
    }
}
