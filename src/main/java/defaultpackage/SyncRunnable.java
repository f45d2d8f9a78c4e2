/*
 * Runs two calls in order on the object that zzcir.zza returns for the stored service: zzbal()
 * first, then zzc with the stored request and listener.
 */
package defaultpackage;

import com.google.android.gms.internal.zzcgi;
import com.google.android.gms.internal.zzcir;
import com.google.android.gms.internal.zzcln;

public final class SyncRunnable
        implements Runnable {
	private zzcir service;
	private zzcln request;
	private zzcgi listener;

	public SyncRunnable(zzcir service, zzcln request, zzcgi listener) {
		this.service = service;
		this.request = request;
		this.listener = listener;
	}

	@Override
	public final void run() {
		zzcir.zza(this.service).zzbal();
		zzcir.zza(this.service).zzc(this.request, this.listener);
	}
}
