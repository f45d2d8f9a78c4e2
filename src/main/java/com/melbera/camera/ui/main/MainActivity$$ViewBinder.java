package com.melbera.camera.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.melbera.camera.R;

/**
 * Binds R.id.pager to mPager, as the other screens' binders do; unbind clears the field.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
  }

  @Override
  public void unbind(T target) {
    target.mPager = null;
  }
}
