/*
 * Runnable that sends the "pubVideoCmd" command with the stored parameter map through the object
 * that zzaoa.zzb returns for the host.
 */
package defaultpackage;

import com.google.android.gms.internal.zzaoa;

import java.util.Map;

public final class PubVideoCmdTask implements Runnable {
    private zzaoa host;
    private Map params;

    public PubVideoCmdTask(zzaoa host, Map map) {
        this.host = host;
        this.params = map;
    }

    @Override
    public final void run() {
        zzaoa.zzb(this.host).zza("pubVideoCmd", this.params);
    }
}
