/*
 * Touch listener that records a click on the zzw tracker for every touch event it receives,
 * including moves and releases, then calls zzom on the container's listener when one is set.
 */
package defaultpackage;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.internal.zzw;

final class TouchClickListener implements View.OnTouchListener {
    private zzw adTracker;
    private AdContainer container;

    TouchClickListener(AdContainer container, zzw adTracker) {
        this.container = container;
        this.adTracker = adTracker;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.adTracker.recordClick();
        if (this.container.listener != null) {
            this.container.listener.zzom();
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch.
        return false;
    }
}
