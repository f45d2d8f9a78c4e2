package defaultpackage;

import com.google.android.gms.internal.zzcim;

import java.util.List;
import java.util.Map;

/**
 * An implementation of {@link ResponseListener} which delegates to a single
 * {@link zzcim} instance.
 */
public final class ResponseCallbackAdapter implements ResponseListener {
    private zzcim delegate;

    public ResponseCallbackAdapter(zzcim delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onResponse(String path, int statusCode,
                                 Throwable t, byte[] body, Map<String, List<String>> headers) {
        // Passes all five arguments to the delegate unchanged and in the same order, with no
        // checks.
        delegate.zzb(path, statusCode, t, body, headers);
    }
}
