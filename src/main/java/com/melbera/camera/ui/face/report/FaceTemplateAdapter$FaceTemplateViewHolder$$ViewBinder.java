/*
 * Finds the template image, name text and check mark views in each inflated row and casts them
 * into FaceTemplateViewHolder's fields; ButterKnife.bind(this, itemView) in the holder's
 * constructor reaches it. A missing id or mismatched view type throws with the quoted field text,
 * and unbind nulls all three fields.
 */
package com.melbera.camera.ui.face.report;

import android.view.View;

import butterknife.ButterKnife;

import com.melbera.camera.R;

public class FaceTemplateAdapter$FaceTemplateViewHolder$$ViewBinder<T extends FaceTemplateAdapter.FaceTemplateViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_template, "field 'ivTemplate'");
    target.ivTemplate = finder.castView(view, R.id.iv_template, "field 'ivTemplate'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.iv_chosen, "field 'ivChosen'");
    target.ivChosen = finder.castView(view, R.id.iv_chosen, "field 'ivChosen'");
  }

  @Override
  public void unbind(T target) {
    target.ivTemplate = null;
    target.tvName = null;
    target.ivChosen = null;
  }
}
