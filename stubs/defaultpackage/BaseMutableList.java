// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

import com.google.android.gms.internal.zzfgd;

import java.util.AbstractList;

abstract class BaseMutableList<E> extends AbstractList<E> implements zzfgd<E> {
    private boolean mutable = true;

    @Override
    public final void zzbiy() {
        mutable = false;
    }

    protected final void ensureMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
    }
}
