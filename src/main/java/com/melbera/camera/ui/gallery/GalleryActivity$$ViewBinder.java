package com.melbera.camera.ui.gallery;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

/**
 * Binds GalleryActivity's click handlers (its @OnClick methods). ButterKnife.bind locates this
 * class by the $$ViewBinder name suffix.
 */
public class GalleryActivity$$ViewBinder<T extends GalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.num_layout, "method 'onNumLayoutClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNumLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'onBackBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onCancelBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.share, "method 'onShareBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.delete, "method 'onDeleteBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.my_album, "method 'onAlbumBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlbumBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.photo_bt, "method 'onPhotoBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhotoBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.other_album, "method 'onOtherAlbumBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherAlbumBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.select_next, "method 'onSelectNextBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectNextBtnClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.select_delete_all, "method 'onSelectDeleteAllBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectDeleteAllBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
