/*
 * Binds the view with id R.id.pager into EntranceActivity.mPager through ButterKnife, and clears
 * that field on unbind.
 */
package com.melbera.camera.ui.entrance;

import android.view.View;

import butterknife.ButterKnife;

import com.melbera.camera.R;
import com.melbera.camera.ui.gallery.GalleryViewPager;

public class EntranceActivity$$ViewBinder<T extends EntranceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Fails when the layout has no R.id.pager, and names mPager in the error.
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
  }

  @Override
  public void unbind(T target) {
    target.mPager = null;
  }
}
