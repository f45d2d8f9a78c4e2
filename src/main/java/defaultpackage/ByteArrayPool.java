/*
 * Only stores a buffer size, 2048 by default; the shared defaultInstance uses that default.
 */
package defaultpackage;

/**
 * 持有缓冲区大小，默认2048
 */

public class ByteArrayPool implements Cacheable {

    public static final ByteArrayPool defaultInstance = new ByteArrayPool();

    private int bufferSize;

    public ByteArrayPool() {
        this(2048);
    }

    public ByteArrayPool(int bufferSize) {
        this.bufferSize = bufferSize;
    }
}
