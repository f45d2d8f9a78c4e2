/*
 * Callbacks for a finished zzr request and for a zzr request with its zzw response.
 */
package defaultpackage;

import com.google.android.gms.internal.zzr;
import com.google.android.gms.internal.zzw;

public interface RequestListener {
    void onRequestFinished(zzr<?> request);

    void onRequestResponse(zzr<?> request, zzw<?> response);
}
