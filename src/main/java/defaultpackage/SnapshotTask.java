/*
 * Callable that, when run, calls zzbal and then zza(request, id) on the object that zzcir.zza
 * returns for the stored client, and returns the byte array from the second call.
 */
package defaultpackage;

import com.google.android.gms.internal.zzcha;
import com.google.android.gms.internal.zzcir;

import java.util.concurrent.Callable;

public final class SnapshotTask implements Callable<byte[]> {

	private zzcir client;
	private zzcha request;
	private String id;

	public SnapshotTask(zzcir client, zzcha request, String id) {
		this.client = client;
		this.request = request;
		this.id = id;
	}

	@Override
	public final byte[] call() throws Exception {
		zzcir.zza(this.client).zzbal();
		return zzcir.zza(this.client).zza(request, id);
	}
}
