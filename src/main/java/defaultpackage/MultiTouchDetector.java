/*
 * Tracks one active pointer across multi-touch input. onTouchEvent updates the active pointer id
 * on down, up, cancel and pointer-up actions, resolves that id to an index, then hands the event
 * to PointerTouchDetector. getTouchX and getTouchY read coordinates at that index.
 */
package defaultpackage;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

/**
 * 多点触摸手势识别器
 *
 */

@TargetApi(5)
public class MultiTouchDetector extends PointerTouchDetector {
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private int activePointerIndex = 0;

    public MultiTouchDetector(Context context) {
        super(context);
    }

    @Override
    float getTouchX(MotionEvent event) {
        try {
            // If the stored index is invalid and getX throws, the code falls back to the first
            // pointer's coordinate.
            return event.getX(activePointerIndex);
        } catch (Exception e) {

        }

        return event.getX();
    }

    @Override
    float getTouchY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {

        }
        return event.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = MotionUtils.getPointerIndex(event.getAction());
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    touchX = event.getX(newPointerIndex);
                    touchY = event.getY(newPointerIndex);
                }
                break;
            }
        }

        // After up or cancel the id is INVALID_POINTER_ID (-1), so pointer id 0 is looked up
        // instead. findPointerIndex returns -1 when the id is absent, which sends getTouchX and
        // getTouchY to their fallback.
        activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        return super.onTouchEvent(event);
    }
}
