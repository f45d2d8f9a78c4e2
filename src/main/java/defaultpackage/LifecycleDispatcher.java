/*
 * Tracks a stopped or destroyed lifecycle state and fans each state change out to registered
 * SwapEvent listeners. A listener added through onPrimaryAction immediately receives the callback
 * that matches the current state, so late registrants catch up. The dispatch methods update the
 * flag first and then notify the listeners.
 */
package defaultpackage;

import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class LifecycleDispatcher implements ItemActionListener {
    /**
     * Weak keys let listeners held nowhere else be garbage-collected without onSecondaryAction.
     */
    private final Set<SwapEvent> listeners = Collections.newSetFromMap(new WeakHashMap<SwapEvent, Boolean>());
    private boolean stopped;
    private boolean destroyed;

    @Override
    public void onPrimaryAction(SwapEvent listener) {
        listeners.add(listener);
        // destroyed is tested before stopped because dispatchStart clears only stopped, so a
        // listener added after destruction still gets onDestroy.
        if (destroyed)
            listener.onDestroy();
        else if (stopped)
            listener.onStop();
        else
            listener.onStart();
    }

    @Override
    public void onSecondaryAction(SwapEvent listener) {
        listeners.remove(listener);
    }

    public void dispatchStop() {
        stopped = true;
        // Looping over a snapshot lets a callback register or unregister listeners without
        // disturbing the iteration.
        for (SwapEvent listener : Util.getSnapshot(listeners))
            listener.onStop();
    }

    public void dispatchStart() {
        stopped = false;
        for (SwapEvent listener : Util.getSnapshot(listeners))
            listener.onStart();
    }

    public void dispatchDestroy() {
        destroyed = true;
        for (SwapEvent listener : Util.getSnapshot(listeners))
            listener.onDestroy();
    }
}
