/*
 * Connection callbacks that update the service reference held by a zzid while holding the lock
 * object returned by zzid.zzc. On connect it passes the result of zzhk on the value from zzid.zzd
 * to zzid.zza, or calls the one-argument zzid.zza on DeadObjectException. On suspension it passes
 * null to zzid.zza. Both callbacks then wake every thread waiting on that lock.
 */
package defaultpackage;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.common.internal.BaseGmsClient.BaseConnectionCallbacks;
import com.google.android.gms.internal.zzagf;
import com.google.android.gms.internal.zzid;
import com.google.android.gms.internal.zzio;

public final class CacheServiceConnection implements BaseConnectionCallbacks {
    private zzid service;

    public CacheServiceConnection(zzid service) {
        this.service = service;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        synchronized (zzid.zzc(this.service)) {
            try {
                // A null value from zzid.zzd skips the lookup, but waiters are still notified
                // below.
                if (zzid.zzd(this.service) != null) {
                    zzid.zza(this.service, zzid.zzd(this.service).zzhk());
                }
            } catch (DeadObjectException e) {
                zzagf.zzb("Unable to obtain a cache service instance.", e);
                zzid.zza(this.service);
            }
            // notifyAll runs after success and after failure alike, and it must stay inside the
            // synchronized block, or Java throws IllegalMonitorStateException.
            zzid.zzc(this.service).notifyAll();
        }
    }

    @Override
    public final void onConnectionSuspended(int i) {
        synchronized (zzid.zzc(this.service)) {
            zzid.zza(this.service, (zzio) null);
            zzid.zzc(this.service).notifyAll();
        }
    }
}
