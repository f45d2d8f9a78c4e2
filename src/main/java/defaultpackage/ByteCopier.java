package defaultpackage;

/**
 * Copies a range of a byte array.
 */
interface ByteCopier {
    byte[] copyRange(byte[] src, int offset, int length);
}
