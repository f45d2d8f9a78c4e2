/*
 * Callback that ends a JavaScript session: zzf logs a verbose message and calls zzlt on the object
 * it receives, throwing ClassCastException unless that object is a zzak.
 */
package defaultpackage;

import com.google.android.gms.ads.internal.js.zzaa;
import com.google.android.gms.ads.internal.js.zzaj;
import com.google.android.gms.ads.internal.js.zzak;
import com.google.android.gms.internal.zzagf;
import com.google.android.gms.internal.zzalk;

public final class JsSessionEndHandler implements zzalk {
    public JsSessionEndHandler(zzaa owner) {
    }

    @Override
    public final void zzf(Object object) {
        zzaj session = (zzaj) object;
        zzagf.v("Ending javascript session.");
        ((zzak) session).zzlt();
    }
}
