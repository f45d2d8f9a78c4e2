// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

import com.google.android.gms.ads.internal.js.zzc;

final class JsRunnable implements Runnable {
    private final JsResultListener owner;
    private final zzc engine;

    JsRunnable(JsResultListener owner, zzc engine) {
        this.owner = owner;
        this.engine = engine;
    }

    @Override
    public void run() {
        owner.engine.zza(engine);
    }
}
