// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

import com.google.android.gms.internal.zzfey;
import com.google.android.gms.internal.zzfhq;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks the pieces of a byte string; the stand-in byte string is a single piece. */
final class BufferIterator implements Iterator<zzfey> {
    private zzfey next;

    BufferIterator(zzfhq source, Object unused) {
        next = source;
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public zzfey next() {
        if (next == null) {
            throw new NoSuchElementException();
        }
        zzfey piece = next;
        next = null;
        return piece;
    }
}
