/*
 * Holds a zzaco ad response together with a millisecond timestamp, read from zzbs.zzeo() once when
 * the object is built.
 */
package defaultpackage;

import com.google.android.gms.ads.internal.zzbs;
import com.google.android.gms.internal.zzaco;
import com.google.android.gms.internal.zzacq;

public final class TimedAdResponse {
    public final zzaco adResponse;
    public final long creationTime = zzbs.zzeo().currentTimeMillis();

    public TimedAdResponse(zzacq requestInfo, zzaco adResponse) {
        this.adResponse = adResponse;
    }
}
