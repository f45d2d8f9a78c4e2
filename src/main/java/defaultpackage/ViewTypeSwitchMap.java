/*
 * Builds a lookup array once, at class load, sized by the number of zzffu.zzg values. Each listed
 * constant gets an index from 1 to 10. Every store sits in its own try block, so a constant
 * missing at runtime only leaves its slot at 0 and the others still fill.
 */
package defaultpackage;

import com.google.android.gms.internal.zzffu;

/**
 * Maps the {@code zzffu.zzg} constants to consecutive switch indices.
 */
public final class ViewTypeSwitchMap {
    /**
     * Slots with no assignment hold 0, which is distinct from every assigned index.
     */
    public static final int[] SWITCH_MAP;

    static {
        SWITCH_MAP = new int[zzffu.zzg.values$50KLMJ33DTMIUPRFDTJMOP9FE1P6UT3FC9QMCBQ7CLN6ASJ1EHIM8JB5EDPM2PR59HKN8P949LIN8Q3FCHA6UIBEEPNMMP9R0().length];
        try {
            // The constants are used as 1-based numbers, so one is subtracted to index the array.
            // A constant of 1 lands in slot 0.
            SWITCH_MAP[zzffu.zzg.zzphi - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[zzffu.zzg.zzphc - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[zzffu.zzg.zzphh - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[zzffu.zzg.zzphj - 1] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[zzffu.zzg.zzphd - 1] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[zzffu.zzg.zzphg - 1] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[zzffu.zzg.zzphk - 1] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[zzffu.zzg.zzphl - 1] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[zzffu.zzg.zzphe - 1] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[zzffu.zzg.zzphf - 1] = 10;
        } catch (NoSuchFieldError e) {
        }
    }
}
