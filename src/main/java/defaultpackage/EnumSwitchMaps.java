/*
 * Lookup tables that turn the ordinal of each zzdsa, zzdso and zzdsq constant into a small case
 * number starting at 1, so switches over these enums can branch on a fixed int. Each array is
 * sized from values().length when the class initializes, and constants not listed keep the default
 * 0.
 */
package defaultpackage;

import com.google.android.gms.internal.zzdsa;
import com.google.android.gms.internal.zzdso;
import com.google.android.gms.internal.zzdsq;

final class EnumSwitchMaps {
    static final int[] $SwitchMap$com$google$android$gms$internal$zzdsa = new int[zzdsa.values().length];
    static final int[] $SwitchMap$com$google$android$gms$internal$zzdso;
    static final int[] $SwitchMap$com$google$android$gms$internal$zzdsq;

    static {
        // Each assignment sits in its own try, so a constant missing at run time throws
        // NoSuchFieldError for that entry only and the rest of the table is still filled, instead
        // of class initialization failing.
        try {
            $SwitchMap$com$google$android$gms$internal$zzdsa[zzdsa.UNCOMPRESSED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$zzdsa[zzdsa.COMPRESSED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Created here, before the assignments below, because the field has no initializer;
        // afterwards the slot at NIST_P384.ordinal() holds 2 and NIST_P521's holds 3.
        $SwitchMap$com$google$android$gms$internal$zzdso = new int[zzdso.values().length];
        try {
            $SwitchMap$com$google$android$gms$internal$zzdso[zzdso.NIST_P256.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$zzdso[zzdso.NIST_P384.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$zzdso[zzdso.NIST_P521.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$google$android$gms$internal$zzdsq = new int[zzdsq.values().length];
        try {
            $SwitchMap$com$google$android$gms$internal$zzdsq[zzdsq.SHA1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$zzdsq[zzdsq.SHA256.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$google$android$gms$internal$zzdsq[zzdsq.SHA512.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
