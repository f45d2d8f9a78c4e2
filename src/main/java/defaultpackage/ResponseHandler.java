/*
 * Completes a pending result when zza receives a map. Under the lock from zzach.zza, it returns
 * early if zzach.zzb's result is already done. Otherwise it wraps the map in a zzacn with -2 and
 * sets it only when zzach.zzc equals that object's request id.
 */
package defaultpackage;

import com.google.android.gms.ads.internal.gmsg.zzt;
import com.google.android.gms.internal.zzach;
import com.google.android.gms.internal.zzacn;

import java.util.Map;

public final class ResponseHandler implements zzt<Object> {
    private zzach pendingResult;

    public ResponseHandler(zzach pendingResult) {
        this.pendingResult = pendingResult;
    }

    @Override
    public final void zza(Object object, Map<String, String> map) {
        synchronized (zzach.zza(this.pendingResult)) {
            if (zzach.zzb(this.pendingResult).isDone()) {
                return;
            }
            zzacn response = new zzacn(-2, map);
            // Only complete the pending result for the matching request
            if (!zzach.zzc(this.pendingResult).equals(response.getRequestId())) {
                return;
            }
            zzach.zzb(this.pendingResult).set(response);
        }
    }
}
