/*
 * Resolves string values by ignoring the requested name.
 */
package defaultpackage;

import com.google.android.gms.internal.zzno;

public final class DefaultStringResolver extends zzno {
    @Override // com.google.android.gms.internal.zzno
    public final String zze(String name, String defaultValue) {
        return defaultValue;
    }
}
