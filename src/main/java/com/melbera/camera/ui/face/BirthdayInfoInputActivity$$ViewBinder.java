/*
 * Binds the birthday input screen's views and clicks: bind looks up each required view in source,
 * stores the title and toolbar into the target's fields, and wires debounced click listeners on
 * the create button and the birthday row to onCreateClick and onSelectBirdayClick.
 */
package com.melbera.camera.ui.face;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

// Generated code from Butter Knife. Do not modify!
public class BirthdayInfoInputActivity$$ViewBinder<T extends BirthdayInfoInputActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is missing from the layout, so
   * every id used here must exist in the bound layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.btn_create, "method 'onCreateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCreateClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_select_ethnicity, "method 'onSelectBirdayClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectBirdayClick(p0);
      }
    });
  }

  /**
   * Clears only the two fields; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mToolbar = null;
  }
}
