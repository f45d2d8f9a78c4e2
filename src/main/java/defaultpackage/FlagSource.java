/*
 * Abstract source of an int flag set, read whole or tested per flag.
 */
package defaultpackage;

public abstract class FlagSource {
    public abstract int getFlags();
    public abstract boolean isFlagSet(int flag);
}
