/*
 * Classifies a touch gesture as a left, right, up or down swipe and reports it to a SwipeListener.
 * Callers pass every MotionEvent to onTouchEvent. ACTION_DOWN starts a timer while a
 * VelocityTracker collects movement, and on ACTION_UP the distance from the down point and the
 * release velocity decide the direction. A gesture that outlasts the long-press plus tap timeout,
 * or is cancelled, is not reported.
 */
package defaultpackage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class SwipeDetector {
   private static final String TAG = "vtL";
   private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
   private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
   private Context context;
   private int minHorizontalDistance;
   private int minHorizontalVelocity;
   private int maxFlingVelocityX;
   private int minVerticalDistance;
   private int minVerticalVelocity;
   private int maxFlingVelocityY;

   private VelocityTracker velocityTracker;
   private float downX;
   private float downY;
   private float lastX;
   private float lastY;
   /**
    * Starts true so that an UP or MOVE without a preceding DOWN is ignored.
    */
   private boolean timedOut = true;

   private SwipeListener listener;

   /**
    * Built without an explicit Looper, so it binds to the looper of the thread that constructs the
    * detector.
    */
   private Handler timeoutHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         timedOut = true;
      }
   };

   public interface SwipeListener {
      boolean onSwipeRight();

      boolean onSwipeLeft();

      boolean onSwipeDown();

      boolean onSwipeUp();
   }

   public SwipeDetector(Context context, SwipeListener swipeListener) {
      this.listener = swipeListener;
      initThresholds(context);
   }

   private void initThresholds(Context context) {
      this.context = context;
      ViewConfiguration config = ViewConfiguration.get(this.context);
      // Distance thresholds of 15 and velocity thresholds of 150 are converted by
      // DensityUtils.toPixels for the device; velocities are capped at the system maximum fling
      // speed.
      this.minHorizontalDistance = DensityUtils.toPixels(context, 15f);
      this.minHorizontalVelocity = DensityUtils.toPixels(context, 150f);
      this.maxFlingVelocityX = config.getScaledMaximumFlingVelocity();

      this.minVerticalDistance = DensityUtils.toPixels(context, 15f);
      this.minVerticalVelocity = DensityUtils.toPixels(context, 150f);
      this.maxFlingVelocityY = config.getScaledMaximumFlingVelocity();
   }

   public boolean onTouchEvent(MotionEvent e) {
      boolean result = false;
      addMovement(e);
      switch (e.getAction()) {
         case MotionEvent.ACTION_DOWN:
            timeoutHandler.removeMessages(0);
            timedOut = false;
            this.downX = lastX = e.getRawX();
            this.downY = lastY = e.getRawY();
            // getDownTime uses the uptime clock that sendEmptyMessageAtTime expects; once the
            // message fires, the gesture counts as too slow and the UP reports nothing.
            timeoutHandler.sendEmptyMessageAtTime(0, e.getDownTime() + LONG_PRESS_TIMEOUT + TAP_TIMEOUT);
            break;
         case MotionEvent.ACTION_MOVE:
            if (!timedOut) {
               float currentX = e.getRawX();
               float currentY = e.getRawY();
               int dx = Math.abs((int) (currentX - lastX));
               Math.abs((int) (currentY - lastY));
               if (dx < 0) {
                  timedOut = true;
                  timeoutHandler.removeMessages(0);
               }
               lastX = e.getRawX();
               lastY = e.getRawY();
            }
            break;
         case MotionEvent.ACTION_UP:
            if (!timedOut) {
               timedOut = true;
               timeoutHandler.removeMessages(0);
               lastX = e.getRawX();
               lastY = e.getRawY();
               int differenceX = Math.abs((int) (lastX - downX));
               int differenceY = Math.abs((int) (lastY - downY));
               int absXVelocity = computeXVelocity();
               int absYVelocity = computeYVelocity();
               // Horizontal is tested first. It needs an X distance above both the minimum and the
               // Y distance, plus enough X speed; for example, a move 120 px right and 30 px down
               // at 800 px/s across, with thresholds below those, gives onSwipeRight.
               if ((differenceX > minHorizontalDistance) && (differenceX * 1F > differenceY) && (absXVelocity > minHorizontalVelocity)) {
                  if (listener != null) {
                     // The listener's return value becomes onTouchEvent's result; without a
                     // listener the result stays false.
                     result = lastX > downX ? listener.onSwipeRight() : listener.onSwipeLeft();
                  }
                  releaseVelocityTracker();
                  return result;
               } else if ((differenceY > minVerticalDistance) && (differenceY * 1F > differenceX) && (absYVelocity > minVerticalVelocity)) {
                  if (listener != null) {
                     result = lastY > downY ? listener.onSwipeDown() : listener.onSwipeUp();
                  }
                  releaseVelocityTracker();
                  return result;
               }
            }
            // The tracker is recycled on every UP path, and addMovement creates a fresh one for
            // the next gesture.
            releaseVelocityTracker();
            break;
         case MotionEvent.ACTION_CANCEL:
            timedOut = true;
            break;
      }
      return result;
   }

   private void addMovement(MotionEvent motionEvent) {
      if (velocityTracker == null) {
         velocityTracker = VelocityTracker.obtain();
      }
      velocityTracker.addMovement(motionEvent);
   }

   private void releaseVelocityTracker() {
      velocityTracker.recycle();
      velocityTracker = null;
   }

   private int computeXVelocity() {
      // A units value of 1000 gives velocity in pixels per second, capped at the given maximum.
      velocityTracker.computeCurrentVelocity(1000, maxFlingVelocityX);
      return Math.abs((int) velocityTracker.getXVelocity());
   }

   private int computeYVelocity() {
      velocityTracker.computeCurrentVelocity(1000, maxFlingVelocityY);
      return Math.abs((int) velocityTracker.getYVelocity());
   }
}
