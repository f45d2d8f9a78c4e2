/*
 * Wires a SettingMenuPopup to its inflated layout. bind stores the sound switch view in the
 * popup's field and routes clicks on three rows to its handler methods, and unbind clears that
 * field again.
 */
package com.melbera.camera.ui.main.camera;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class SettingMenuPopup$$ViewBinder<T extends com.melbera.camera.ui.main.camera.SettingMenuPopup> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from the source
    // view, so all four ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.sound_switch, "field 'mSoundSwitch'");
    target.mSoundSwitch = finder.castView(view, R.id.sound_switch, "field 'mSoundSwitch'");
    view = finder.findRequiredView(source, R.id.sound_rl, "method 'onSoundClicked'");
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSoundClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_rl, "method 'onFeedbackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFeedbackClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.more_rl, "method 'onStoreClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onStoreClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field is cleared; the click listeners set in bind stay on the views.
    target.mSoundSwitch = null;
  }
}
