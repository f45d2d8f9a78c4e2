/*
 * Ignores the first argument, passes the map to zze on the object that zzgf.zza returns for the
 * held handler, and calls zzg with the same map only when zze returns true.
 */
package defaultpackage;

import com.google.android.gms.ads.internal.gmsg.zzt;
import com.google.android.gms.internal.zzgf;

import java.util.Map;

public final class MapMessageHandler implements zzt {
    private zzgf handler;

    public MapMessageHandler(zzgf handler) {
        this.handler = handler;
    }

    @Override
    public final void zza(Object obj, Map map) {
        if (zzgf.zza(this.handler).zze(map)) {
            zzgf.zza(this.handler).zzg(map);
        }
    }
}
