package defaultpackage;

import com.google.android.gms.internal.zzcgi;
import com.google.android.gms.internal.zzcir;

import java.util.concurrent.Callable;

public final class PackageQueryTask implements Callable {
    private zzcir service;
    private zzcgi clientInfo;
    private String key;
    private String value;

    public PackageQueryTask(zzcir service, zzcgi clientInfo, String key, String value) {
        this.service = service;
        this.clientInfo = clientInfo;
        this.key = key;
        this.value = value;
    }

    /**
     * zzbal runs before every lookup. The query result for the client's package name, key and value
     * is returned unchanged to whoever runs this Callable.
     */
    @Override
    public final Object call() throws Exception {
        zzcir.zza(this.service).zzbal();
        return zzcir.zza(this.service).zzaws().query(this.clientInfo.packageName, key, value);
    }
}
