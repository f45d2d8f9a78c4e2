package defaultpackage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns a view's touch events into gestures for its GestureListener: a tap, a one-finger scroll
 * (distances since the last move, like GestureDetector, then totals since the start, then the
 * finger's position), a two-finger scale and rotation, and the end of the gesture.
 */
public class GestureContainer {

    public interface GestureListener {
        boolean canFling(MotionEvent downEvent, MotionEvent event, float velocityX, float velocityY);

        boolean canPinch(float x, float y);

        boolean canScale();

        void onLongPress(float x, float y);

        boolean canStartDrag(float x, float y);

        void onGestureCancel();

        void onGestureEnd();

        boolean onTap(float x, float y);

        boolean onScrollStart(float x, float y);

        boolean onScroll(float distanceX, float distanceY, float totalX, float totalY, float x, float y);

        boolean onScale(float focusX, float focusY, float scale);

        boolean onRotate(float angle);

        void onUp(float x, float y);

        void onTouchMove(float x, float y);
    }

    private final GestureListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean scrolling;
    private boolean multiTouch;
    private float lastSpan;
    private float lastAngle;

    public GestureContainer(Context context, GestureListener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean dispatchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                scrolling = false;
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2 && listener.canScale()) {
                    multiTouch = true;
                    lastSpan = span(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                listener.onTouchMove(x, y);
                if (multiTouch && event.getPointerCount() >= 2) {
                    float span = span(event);
                    float angle = angle(event);
                    float focusX = (event.getX(0) + event.getX(1)) / 2;
                    float focusY = (event.getY(0) + event.getY(1)) / 2;
                    if (lastSpan > 0 && span > 0) {
                        listener.onScale(focusX, focusY, span / lastSpan);
                    }
                    float delta = angle - lastAngle;
                    if (delta > 180) {
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    listener.onRotate(delta);
                    lastSpan = span;
                    lastAngle = angle;
                } else if (!multiTouch) {
                    if (!scrolling && Math.hypot(x - downX, y - downY) > touchSlop
                            && listener.canStartDrag(downX, downY)) {
                        scrolling = true;
                        listener.onScrollStart(downX, downY);
                    }
                    if (scrolling) {
                        listener.onScroll(lastX - x, lastY - y, downX - x, downY - y, x, y);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() <= 2) {
                    lastSpan = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!scrolling && !multiTouch) {
                    listener.onTap(event.getX(), event.getY());
                }
                listener.onUp(event.getX(), event.getY());
                listener.onGestureEnd();
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onGestureCancel();
                listener.onGestureEnd();
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
