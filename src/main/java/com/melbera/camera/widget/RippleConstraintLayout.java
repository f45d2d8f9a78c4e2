/*
 * ConstraintLayout that draws a RippleEffect beneath its children and serves as the effect's
 * callback. Touches move the ripple hotspot, drawable-state changes are forwarded to it, and each
 * effect update invalidates the layout so dispatchDraw repaints it. A background set on the view
 * becomes the ripple mask unless setMask replaces it.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import defaultpackage.RippleEffect;

public class RippleConstraintLayout extends ConstraintLayout implements RippleEffect.Callback {

  private boolean pressed;
  private int rippleColor;
  private int cornerRadius;
  private RectF bounds;
  private RippleEffect effect;
  private boolean effectEnabled = true;

  public RippleConstraintLayout(Context context) {
    this(context, null);
  }

  public RippleConstraintLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
    initEffect();
  }

  /**
   * Fixed defaults: not pressed, a constant ripple colour and a corner radius of -1; attrs are not
   * read.
   */
  private void initAttributes(Context context, AttributeSet attrs) {
    this.pressed = false;
    this.rippleColor = 0x263E5061;
    this.cornerRadius = -1;
  }

  private void initEffect() {
    effect = new RippleEffect(getContext());
    effect.setCallback(this);

    effect.setPressed(pressed);
    effect.setRippleColor(rippleColor);

    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (effect != null) {
      effect.setBounds(0, 0, w, h);
    }

    // bounds only exists after the first size pass, which clipCanvas needs before it can clip.
    bounds = new RectF(0, 0, w, h);
  }

  @Override public void setBackgroundDrawable(Drawable background) {
    super.setBackgroundDrawable(background);

    // The super constructor may set a background before initEffect has created effect, hence the
    // null check.
    if (getBackground() != null && effect != null) {
      effect.setMask(getBackground());
    }
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    boolean ret = super.onTouchEvent(event);
    int action = event.getAction();
    // Only down and move update the hotspot, so the ripple follows the finger; the base result is
    // returned unchanged.
    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {

      // RIPPLE EFFECT
      if (effect != null && effectEnabled) {
        effect.setHotspot(event.getX(), event.getY());
      }
    }

    return ret;
  }

  @Override public void dispatchDraw(Canvas canvas) {
    // Clipping first cuts both ripple and children to the rounded bounds; drawing the ripple
    // before super puts it beneath the children.
    clipCanvas(canvas);

    // RIPPLE EFFECT
    if (effect != null && effectEnabled) {
      effect.draw(canvas);
    }

    super.dispatchDraw(canvas);
  }

  private void clipCanvas(Canvas canvas) {
    // A radius of zero or below, including the default -1, leaves the canvas unclipped.
    if (cornerRadius > 0) {
      Path path = new Path();
      path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
      canvas.clipPath(path);
    }
  }

  @Override public void refreshDrawableState() {
    super.refreshDrawableState();

    // RIPPLE EFFECT
    if (effect != null && effectEnabled) {
      effect.setState(getDrawableState());
    }
  }

  public void setEffectEnabled(boolean enabled) {
    this.effectEnabled = enabled;
  }

  public void setMask(int id) {
    effect.setMask(getContext().getResources().getDrawable(id));
  }

  public RippleEffect getEffect() {
    return effect;
  }

  public void setMask(Drawable bitmapDrawable) {
    effect.setMask(bitmapDrawable);
  }

  /**
   * Each ripple frame requests a redraw, which reaches dispatchDraw.
   */
  @Override public void onEffectUpdate(RippleEffect rippleEffect) {
    invalidate();
  }
}
