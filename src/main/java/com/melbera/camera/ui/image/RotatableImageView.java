/*
 * PhotoView that can move its image matrix smoothly to a target over 250 ms.
 * setAnimationImageMatrix starts a MatrixAnimation. Each onDraw samples it into a shared
 * Transformation and applies the result, which in turn causes the next redraw. Nothing animates
 * until setAnimationEnable(true), which also creates that Transformation.
 */
package com.melbera.camera.ui.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import defaultpackage.MatrixAnimation;
import defaultpackage.PhotoView;

public class RotatableImageView extends PhotoView {

  private boolean animationEnabled = false;
  private boolean animating = false;
  private MatrixAnimation matrixAnimation = null;
  private Transformation transformation = null;

  public RotatableImageView(Context context) {
    super(context);
  }

  public RotatableImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAnimationEnable(boolean animationEnable) {
    this.animationEnabled = animationEnable;
    // The Transformation is created once and kept if animation is later disabled.
    if (this.animationEnabled && transformation == null) {
      transformation = new Transformation();
    }
  }

  private static final int DEFAULT_DURATION = 250;

  public void setAnimationImageMatrix(Matrix endMatrix) {
    // While disabled, the call is ignored and the matrix is left unchanged.
    if (!animationEnabled) {
      return;
    }
    animating = true;
    // One animation object is reused. Start and end are replaced on every call, so a call during a
    // running animation restarts it from the current matrix.
    if (matrixAnimation == null) {
      matrixAnimation = new MatrixAnimation(getImageMatrix(), endMatrix);
      matrixAnimation.setDuration(DEFAULT_DURATION);
    }
    matrixAnimation.setStartMatrix(getImageMatrix());
    matrixAnimation.setEndMatrix(endMatrix);
    matrixAnimation.start();
    // Triggers the first onDraw, which drives the remaining frames.
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (!animationEnabled) {
      return;
    }
    if (matrixAnimation != null && !matrixAnimation.hasEnded()) {
      long currentTime = AnimationUtils.currentAnimationTimeMillis();
      matrixAnimation.getTransformation(currentTime, transformation);
      // If the sampled matrix equals the current one, only another frame is requested. Otherwise
      // setImageMatrix applies it and redraws. At 60 fps, 250 ms comes to about 15 frames.
      if (transformation.getMatrix().equals(getImageMatrix())) {
        invalidate();
      } else {
        setImageMatrix(transformation.getMatrix());
      }
    } else {
      // Reached once no animation exists or it has ended.
      animating = false;
    }
  }

}
