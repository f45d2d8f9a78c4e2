/*
 * An image view with a background and an image for each check state, taken from XML attributes or
 * from setDrawables, which applies the pair that matches `checked`. A state drawable left null
 * keeps whatever was showing before. Once setOnClickListener has been called, every click sets the
 * view checked before the caller's listener runs, and never unchecks it; unchecking has to go
 * through setChecked or toggle.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;

/**
 * Title: ImageView that switches its image and background when checked
 */
public class CheckableImageView extends AppCompatImageView implements Checkable {
  private boolean checked = false;
  private Drawable checkedBackground;
  private Drawable checkedImage;
  private Drawable uncheckedBackground;
  private Drawable uncheckedImage;
  private OnClickListener clickListener;

  public CheckableImageView(Context context) {
    this(context, null);
  }

  public CheckableImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadAttributes(attrs);
    setupDefaults();
  }

  private void loadAttributes(AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CheckableImageView);
      // -1 marks an attribute that is absent or is not a resource reference.
      int uncheckedImageResId = typedArray.getResourceId(3, -1);
      int checkedImageResId = typedArray.getResourceId(4, -1);
      int uncheckedBgResId = typedArray.getResourceId(0, -1);
      int checkedBgResId = typedArray.getResourceId(1, -1);
      if (uncheckedImageResId != -1) {
        uncheckedImage = getResources().getDrawable(uncheckedImageResId);
      }
      if (checkedImageResId != -1) {
        checkedImage = getResources().getDrawable(checkedImageResId);
      }
      // When the background is not a resource, it is read as a colour. A value of 0, fully
      // transparent, counts as unset and leaves the drawable null.
      if (uncheckedBgResId == -1) {
        int color = typedArray.getColor(0, 0);
        if (color != 0) {
          uncheckedBackground = new ColorDrawable(color);
        }
      } else {
        uncheckedBackground = getResources().getDrawable(uncheckedBgResId);
      }
      if (checkedBgResId == -1) {
        int color = typedArray.getColor(1, 0);
        if (color != 0) {
          checkedBackground = new ColorDrawable(color);
        }
      } else {
        checkedBackground = getResources().getDrawable(checkedBgResId);
      }
      // Applied directly rather than through setChecked, which would do nothing because `checked`
      // was just assigned the same value.
      checked = typedArray.getBoolean(2, false);
      if (checked) {
        if (checkedBackground != null) {
          setBackgroundDrawable(checkedBackground);
        }
        if (checkedImage != null) {
          setImageDrawable(checkedImage);
        }
      } else {
        if (uncheckedBackground != null) {
          setBackgroundDrawable(uncheckedBackground);
        }
        if (uncheckedImage != null) {
          setImageDrawable(uncheckedImage);
        }
      }
      typedArray.recycle();
    }
  }

  private void setupDefaults() {
  }

  /**
   * Replaces only the backgrounds, up for unchecked and down for checked, then reapplies the
   * current state at once, images included.
   */
  public void setDrawables(Drawable up, Drawable down) {
    this.uncheckedBackground = up;
    this.checkedBackground = down;
    if (checked) {
      if (checkedBackground != null) {
        setBackgroundDrawable(checkedBackground);
      }
      if (checkedImage != null) {
        setImageDrawable(checkedImage);
      }
    } else {
      if (uncheckedBackground != null) {
        setBackgroundDrawable(uncheckedBackground);
      }
      if (uncheckedImage != null) {
        setImageDrawable(uncheckedImage);
      }
    }
  }

  @Override
  public void setChecked(boolean checked) {
    // Does nothing when the state is unchanged, so repeated calls do not reset the drawables.
    if (this.checked != checked) {
      this.checked = checked;
      if (checked) {
        if (checkedBackground != null) {
          setBackgroundDrawable(checkedBackground);
        }
        if (checkedImage != null) {
          setImageDrawable(checkedImage);
        }
      } else {
        if (uncheckedBackground != null) {
          setBackgroundDrawable(uncheckedBackground);
        }
        if (uncheckedImage != null) {
          setImageDrawable(uncheckedImage);
        }
      }
    }
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public void toggle() {
    setChecked(!checked);
  }

  @Override
  public void setOnClickListener(final OnClickListener listener) {
    this.clickListener = listener;
    // Always installs a non-null wrapper, even when the listener is null, so a click still checks
    // the view. It sets the state first, so the caller's listener already sees isChecked() return
    // true.
    super.setOnClickListener(new OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View view) {
        // The click goes to the VdsAgent instrumentation hook before anything else.
        VdsAgent.onClick(this,view);
        setChecked(true);
        if (clickListener != null) {
          clickListener.onClick(view);
        }
      }
    });
  }
}
