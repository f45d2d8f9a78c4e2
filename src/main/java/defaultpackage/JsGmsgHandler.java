/*
 * Handles a gmsg map by calling zzf on the object zzgf.zza returns for the owner, but only when
 * that object's zze accepts the map; source is ignored.
 */
package defaultpackage;

import com.google.android.gms.ads.internal.gmsg.zzt;
import com.google.android.gms.internal.zzgf;

import java.util.Map;

public final class JsGmsgHandler implements zzt {
    private zzgf owner;

    public JsGmsgHandler(zzgf owner) {
        this.owner = owner;
    }

    @Override
    public final void zza(Object source, Map map) {
        if (zzgf.zza(this.owner).zze(map)) {
            zzgf.zza(this.owner).zzf(map);
        }
    }
}
