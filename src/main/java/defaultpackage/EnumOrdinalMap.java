/*
 * Builds a lookup table from constants of zzffu.zzg to case numbers 1 to 10, sized by the count of
 * zzg values. Each constant's value minus one is its index, so a constant with value 1 lands in
 * slot 0. Each assignment has its own try, so a constant that is absent at runtime leaves only its
 * own slot at 0.
 */
package defaultpackage;

import com.google.android.gms.internal.zzffu;

public final class EnumOrdinalMap {
    public static final int[] ORDINAL_MAP = new int[zzffu.zzg.values$50KLMJ33DTMIUPRFDTJMOP9FE1P6UT3FC9QMCBQ7CLN6ASJ1EHIM8JB5EDPM2PR59HKN8P949LIN8Q3FCHA6UIBEEPNMMP9R0().length];

    // Constants missing at runtime are skipped
    static {
        try {
            ORDINAL_MAP[zzffu.zzg.zzphi - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINAL_MAP[zzffu.zzg.zzphc - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINAL_MAP[zzffu.zzg.zzphh - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINAL_MAP[zzffu.zzg.zzphj - 1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINAL_MAP[zzffu.zzg.zzphd - 1] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINAL_MAP[zzffu.zzg.zzphg - 1] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINAL_MAP[zzffu.zzg.zzphk - 1] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINAL_MAP[zzffu.zzg.zzphl - 1] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINAL_MAP[zzffu.zzg.zzphe - 1] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINAL_MAP[zzffu.zzg.zzphf - 1] = 10;
        } catch (NoSuchFieldError e) {}
    }
}
