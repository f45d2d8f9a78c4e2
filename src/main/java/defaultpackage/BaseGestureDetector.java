/*
 * Base for gesture detectors. onTouchEvent masks the action and sends it to onStartEvent until a
 * subclass sets inProgress, and to onInProgressEvent after that. Subclasses keep owned copies of
 * the previous and current events. updateCurrentEvent replaces the current copy and derives the
 * time and pressure deltas, and resetTouch recycles both copies and clears inProgress.
 */
package defaultpackage;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 手势识别基类
 *
 */
public abstract class BaseGestureDetector {
    protected boolean inProgress;
    protected final Context context;
    protected MotionEvent previousEvent, currEvent;
    protected float prevPressure, currPressure;
    protected long timeDelta;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    protected abstract void onStartEvent(int eventAction, MotionEvent event);

    protected abstract void onInProgressEvent(int eventAction, MotionEvent event);

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (!inProgress) {
            onStartEvent(action, event);
        } else {
            onInProgressEvent(action, event);
        }
        // The event is always reported as consumed, whichever handler ran.
        return true;
    }

    protected void updateCurrentEvent(MotionEvent event) {
        // Precondition: previousEvent must already be set, because temp is read for its time and
        // pressure below.
        final MotionEvent temp = previousEvent;
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        // obtain makes a copy that this detector owns, so the old copy is recycled first and
        // resetTouch recycles the new one later.
        currEvent = MotionEvent.obtain(event);
        // For example, an event at 1040 ms after a previousEvent at 1000 ms gives a timeDelta of
        // 40.
        timeDelta = event.getEventTime() - temp.getEventTime();

        currPressure = event.getPressure(event.getActionIndex());
        prevPressure = temp.getPressure(temp.getActionIndex());
    }

    protected void resetTouch() {
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        inProgress = false;
    }
}
