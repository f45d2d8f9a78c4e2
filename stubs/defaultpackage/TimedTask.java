// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

import com.google.android.gms.internal.zzcim;

public abstract class TimedTask {
    protected final zzcim scheduler;

    public TimedTask(zzcim scheduler) {
        this.scheduler = scheduler;
    }

    public abstract void onTimeout();
}
