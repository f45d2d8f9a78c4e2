/*
 * Static bit-mask test over plain ints.
 */
package defaultpackage;

public final class FlagUtils {
    public static final boolean hasFlag(int flags, int bit) {
        // Every bit of the mask must be set, e.g. flags 6 with bit 2 gives true, with bit 3 gives
        // false.
        return (flags & bit) == bit;
    }
}
