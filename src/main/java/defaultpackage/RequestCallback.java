/*
 * Receives a result, casts it to zzaat and passes it with the stored state to the reporter's zza;
 * when that returns false, it calls the reporter's zznk.
 */
package defaultpackage;

import com.google.android.gms.internal.zzaan;
import com.google.android.gms.internal.zzaat;
import com.google.android.gms.internal.zzabb;
import com.google.android.gms.internal.zzalk;

public final class RequestCallback implements zzalk {
    private zzaan reporter;
    private zzabb state;

    public RequestCallback(zzaan reporter, zzabb state) {
        this.reporter = reporter;
        this.state = state;
    }

    @Override
    public final void zzf(Object obj) {
        // A result of any other type makes this cast throw ClassCastException.
        zzaat result = (zzaat) obj;
        if (!this.reporter.zza(this.state, result)) {
            this.reporter.zznk();
        }
    }
}
