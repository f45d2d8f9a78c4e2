/*
 * Implements zzeaj so that zzbk returns its argument unchanged.
 */
package defaultpackage;

import com.google.android.gms.internal.zzeaj;

public final class IdentityMapper implements zzeaj {
    public IdentityMapper() {
    }

    @Override
    public final Object zzbk(Object obj) {
        return obj;
    }
}
