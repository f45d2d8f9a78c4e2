/*
 * ViewPager whose swiping can be turned off. While paging is disabled, it neither intercepts nor
 * handles touches, so they go to the child views. Any Throwable from the base handling is printed
 * and the event is treated as unhandled.
 */
package com.melbera.camera.ui.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PreViewPager extends ViewPager {
  /**
   * Starts true in both constructors.
   */
  private boolean pagingEnabled;

  public PreViewPager(Context context) {
    super(context);
    this.pagingEnabled = true;
  }

  public PreViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.pagingEnabled = true;
  }

  public void setPagingEnabled(boolean enabled) {
    this.pagingEnabled = enabled;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    try {
      // Returning false here leaves the gesture with the child, for example a zoomable page.
      return this.pagingEnabled ? super.onInterceptTouchEvent(event) : false;
    } catch (Throwable ignore) {
      ignore.printStackTrace();
    }
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    try {
      return this.pagingEnabled ? super.onTouchEvent(event) : false;
    } catch (Throwable ignore) {
      ignore.printStackTrace();
    }
    return false;
  }
}
