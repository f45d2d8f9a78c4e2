/*
 * Subclass of zzau that can replace the body and headers it sends, and that also passes each
 * string response to a zzajv listener. The constructor hands method, URL and the two listeners to
 * zzau. getHeaders and zzf return the stored map or byte array when it is non-null and fall back
 * to zzau's own otherwise, and zza routes each response into zzh.
 */
package defaultpackage;

import com.google.android.gms.internal.zza;
import com.google.android.gms.internal.zzaiv;
import com.google.android.gms.internal.zzajv;
import com.google.android.gms.internal.zzau;
import com.google.android.gms.internal.zzx;
import com.google.android.gms.internal.zzy;

import java.util.Map;

public final class ByteBodyRequest extends zzau {
    private byte[] body;
    private Map headers;
    private zzajv listener;

    public ByteBodyRequest(zzaiv sender, int method, String url, zzy successListener, zzx errorListener,
                           byte[] body, Map headers, zzajv listener) {
        super(method, url, successListener, errorListener);
        this.body = body;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public final Map<String, String> getHeaders() throws zza {
        if (headers == null) {
            return super.getHeaders();
        }
        return headers;
    }

    /**
     * Casts the response to String, so a response of any other type throws ClassCastException
     * before any listener runs.
     */
    @Override
    public final void zza(Object response) {
        zzh((String) response);
    }

    @Override
    public final byte[] zzf()
            throws zza {
        if (body == null) {
            return super.zzf();
        }
        return body;
    }

    /**
     * The extra listener sees the response before zzau's own zzh handling runs.
     */
    @Override
    public final void zzh(String response) {
        listener.zzcr(response);
        super.zzh(response);
    }
}
