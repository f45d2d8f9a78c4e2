/*
 * Builds a static table that maps each listed constant of zzffu.zzg, taken minus one, to a case
 * number from 1 to 10; entries not listed stay 0. Each store has its own try, so a constant
 * missing at run time raises a NoSuchFieldError that is swallowed, and the rest of the table is
 * still filled.
 */
package defaultpackage;

import com.google.android.gms.internal.zzffu;

public final class OrdinalMapHolder {
    /**
     * Sized by the length of the array that zzffu.zzg's static method returns; each index used
     * below is a constant minus one.
     */
    public static final int[] ordinalMap = new int[zzffu.zzg.values$50KLMJ33DTMIUPRFDTJMOP9FE1P6UT3FC9QMCBQ7CLN6ASJ1EHIM8JB5EDPM2PR59HKN8P949LIN8Q3FCHA6UIBEEPNMMP9R0().length];

    static {
        try {
            ordinalMap[zzffu.zzg.zzphi - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphc - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphh - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphj - 1] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphd - 1] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphg - 1] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphk - 1] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphl - 1] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphe - 1] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[zzffu.zzg.zzphf - 1] = 10;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
