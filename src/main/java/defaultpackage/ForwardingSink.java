/*
 * Wraps an Okio Sink and passes write, flush, timeout and close straight to the delegate. A
 * subclass overrides only the calls it wants to intercept and calls super to keep forwarding.
 */
package defaultpackage;

import java.io.IOException;
import okio.Buffer;
import okio.Sink;
import okio.Timeout;

public abstract class ForwardingSink implements Sink {
    private final Sink delegate;

    public ForwardingSink(Sink delegate) {
        // A null delegate is rejected here rather than failing on the first write.
        if (delegate == null) throw new IllegalArgumentException("delegate == null");
        this.delegate = delegate;
    }

    @Override public void write(Buffer source, long byteCount) throws IOException {
        delegate.write(source, byteCount);
    }

    @Override public void flush() throws IOException {
        delegate.flush();
    }

    @Override public Timeout timeout() {
        return delegate.timeout();
    }

    @Override public void close() throws IOException {
        delegate.close();
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "(" + delegate.toString() + ")";
    }
}
