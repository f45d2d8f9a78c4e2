/*
 * Returns a new array holding length bytes copied from src at offset; the public constructor
 * ignores its marker argument.
 */
package defaultpackage;

public final class ByteRangeCopier implements ByteCopier {
    private ByteRangeCopier() {
    }

    public ByteRangeCopier(SyntheticMarker marker) {
        this();
    }

    @Override
    public final byte[] copyRange(byte[] src, int offset, int length) {
        byte[] dest = new byte[length];
        System.arraycopy(src, offset, dest, 0, length);
        return dest;
    }
}
