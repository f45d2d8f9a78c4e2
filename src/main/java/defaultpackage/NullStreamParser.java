/*
 * Implements the zzajb interface with both methods returning null, so any input stream yields
 * null.
 */
package defaultpackage;

import com.google.android.gms.internal.zzajb;

import java.io.InputStream;

public final class NullStreamParser implements zzajb {
    public NullStreamParser() {
    }

    @Override
    public final Object zze(InputStream inputStream) {
        return null;
    }

    @Override
    public final Object zzni() {
        return null;
    }
}
