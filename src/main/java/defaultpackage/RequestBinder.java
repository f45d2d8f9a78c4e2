/*
 * A callback that, for each request passed to zza, stores the target given at construction into
 * that request's zzbcy.zzbcv field.
 */
package defaultpackage;

import com.google.android.gms.internal.zzit;
import com.google.android.gms.internal.zzjc;
import com.google.android.gms.internal.zzjd;

public final class RequestBinder implements zzit {

    private final zzjd target;

    public RequestBinder(zzjd target) {
        this.target = target;
    }

    @Override
    public final void zza(zzjc request) {
        request.zzbcy.zzbcv = target;
    }

}
