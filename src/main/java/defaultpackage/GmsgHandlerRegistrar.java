/*
 * Casts its argument to zzc and calls zza with the "/log" path and zzd.zzbxd, then with the
 * "/result" path and zzd.zzbxl.
 */
package defaultpackage;

import com.google.android.gms.ads.internal.gmsg.zzd;
import com.google.android.gms.ads.internal.js.zzc;
import com.google.android.gms.internal.zzaiq;

public final class GmsgHandlerRegistrar implements zzaiq {
    @Override
    public final void zzf(Object obj) {
        zzc jsEngine = (zzc) obj;
        jsEngine.zza("/log", zzd.zzbxd);
        jsEngine.zza("/result", zzd.zzbxl);
    }
}
