package defaultpackage;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drives frame callbacks from the Choreographer of the calling thread (one handler per thread),
 * posting frames while any callback is registered. Frame times are uptime milliseconds.
 */
class AnimationHandler {
    interface AnimationFrameCallback {
        boolean doAnimationFrame(long frameTime);
    }

    private static final ThreadLocal<AnimationHandler> HANDLERS = new ThreadLocal<>();

    private final ArrayList<AnimationFrameCallback> callbacks = new ArrayList<>();
    private final HashMap<AnimationFrameCallback, Long> startTimes = new HashMap<>();
    private boolean listDirty;
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            doAnimationFrame(SystemClock.uptimeMillis());
            if (!callbacks.isEmpty()) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    static AnimationHandler getInstance() {
        AnimationHandler handler = HANDLERS.get();
        if (handler == null) {
            handler = new AnimationHandler();
            HANDLERS.set(handler);
        }
        return handler;
    }

    /** The callback gets frames from delay milliseconds after now. */
    void addAnimationFrameCallback(AnimationFrameCallback callback, long delay) {
        if (callbacks.isEmpty()) {
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        if (delay > 0) {
            startTimes.put(callback, SystemClock.uptimeMillis() + delay);
        }
    }

    /** The slot is emptied now and dropped after the frame in progress. */
    void removeCallback(AnimationFrameCallback callback) {
        startTimes.remove(callback);
        int index = callbacks.indexOf(callback);
        if (index >= 0) {
            callbacks.set(index, null);
            listDirty = true;
        }
    }

    private void doAnimationFrame(long frameTime) {
        for (int i = 0; i < callbacks.size(); i++) {
            AnimationFrameCallback callback = callbacks.get(i);
            if (callback == null) {
                continue;
            }
            Long start = startTimes.get(callback);
            if (start == null || start <= frameTime) {
                startTimes.remove(callback);
                callback.doAnimationFrame(frameTime);
            }
        }
        if (listDirty) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                if (callbacks.get(i) == null) {
                    callbacks.remove(i);
                }
            }
            listDirty = false;
        }
    }
}
