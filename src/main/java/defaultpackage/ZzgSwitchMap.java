/*
 * Fills a lookup table once at class load that maps the values of zzffu.zzg, read as 1-based
 * numbers, to the numbers 1 through 10. The array length comes from the count returned by the zzg
 * values method, and each entry is written at its value minus one. Every write is wrapped
 * separately, so a NoSuchFieldError for a missing constant leaves that slot at 0 instead of
 * stopping the class from loading.
 */
package defaultpackage;

import com.google.android.gms.internal.zzffu;

public final class ZzgSwitchMap {
    public static final int[] ordinalMap = new int[zzffu.zzg.values$50KLMJ33DTMIUPRFDTJMOP9FE1P6UT3FC9QMCBQ7CLN6ASJ1EHIM8JB5EDPM2PR59HKN8P949LIN8Q3FCHA6UIBEEPNMMP9R0().length];

    static {
        try {
            // Slots that are never written stay 0, which none of the assigned numbers uses.
            ordinalMap[zzffu.zzg.zzphi - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphc - 1] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphh - 1] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphj - 1] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphd - 1] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphg - 1] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphk - 1] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphl - 1] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphe - 1] = 9;
        } catch (NoSuchFieldError e9) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphf - 1] = 10;
        } catch (NoSuchFieldError e10) {
        }
    }
}
