/*
 * Connects SettingsActivity's annotated fields and click methods to views: bind finds each view by
 * id in source through the Finder and casts it to the field's type. For the back button and the
 * about row, it also installs a DebouncingOnClickListener that calls the matching method on
 * target. unbind clears the four fields again but leaves the listeners on the views.
 */
package com.melbera.camera.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and the quoted text names the field and method
    // for that error message.
    target.mToolbarView = (View) finder.findRequiredView(source, R.id.setting_top, "field 'mToolbarView'");
    view = (View) finder.findRequiredView(source, R.id.filter_store_top_back, "field 'mToolbarBack' and method 'onToolbarClick'");
    target.mToolbarBack = (ImageView) finder.castView(view, R.id.filter_store_top_back, "field 'mToolbarBack'");
    // target is final so the anonymous listener can call back into it; the debouncing listener
    // drops repeated clicks that arrive before the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onToolbarClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.filter_store_top_name, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) finder.castView(view, R.id.filter_store_top_name, "field 'mToolbarTitle'");
    view = (View) finder.findRequiredView(source, R.id.setting_about, "field 'mSettingAbout' and method 'onSettingAboutClicked'");
    target.mSettingAbout = (SettingItem) finder.castView(view, R.id.setting_about, "field 'mSettingAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSettingAboutClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbarView = null;
    target.mToolbarBack = null;
    target.mToolbarTitle = null;
    target.mSettingAbout = null;
  }
}
