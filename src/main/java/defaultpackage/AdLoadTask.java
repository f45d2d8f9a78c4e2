/*
 * Builds a zzafo from the stored zzafp, passing null for its other seven arguments, and hands it
 * to zzba.zzb when run, so the call can be posted to any executor.
 */
package defaultpackage;

import com.google.android.gms.ads.internal.zzba;
import com.google.android.gms.internal.zzafo;
import com.google.android.gms.internal.zzafp;

public final class AdLoadTask implements Runnable {
    private zzafp response;
    private zzba adsManager;

    public AdLoadTask(zzba adManager, zzafp adResponse) {
        this.adsManager = adManager;
        this.response = adResponse;
    }

    @Override
    public final void run() {
        this.adsManager.zzb(new zzafo(this.response, null, null, null, null, null, null, null));
    }
}
