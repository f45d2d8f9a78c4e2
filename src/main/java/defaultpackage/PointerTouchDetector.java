package defaultpackage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Single-pointer drag and fling detection: a move past the touch slop starts a drag, each later
 * move reports its delta, and a fast enough release reports a fling. Subclasses choose which
 * pointer the position is read from.
 */
public class PointerTouchDetector implements ShortcutHandler {
    protected ConfigListener listener;
    float touchX;
    float touchY;
    final float touchSlop;
    final float minimumVelocity;
    private VelocityTracker velocityTracker;
    private boolean dragging;

    public PointerTouchDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    float getTouchX(MotionEvent event) {
        return event.getX();
    }

    float getTouchY(MotionEvent event) {
        return event.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                touchX = getTouchX(event);
                touchY = getTouchY(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = getTouchX(event);
                float y = getTouchY(event);
                float dx = x - touchX;
                float dy = y - touchY;
                if (!dragging) {
                    dragging = Math.hypot(dx, dy) >= touchSlop;
                }
                if (dragging) {
                    if (listener != null) {
                        listener.onDrag(dx, dy);
                    }
                    touchX = x;
                    touchY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                recycleTracker();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    touchX = getTouchX(event);
                    touchY = getTouchY(event);
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    float vX = velocityTracker.getXVelocity();
                    float vY = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity && listener != null) {
                        listener.onFling(touchX, touchY, -vX, -vY);
                    }
                }
                recycleTracker();
                break;
        }
        return true;
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
