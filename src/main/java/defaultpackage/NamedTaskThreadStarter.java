/*
 * Implements zzaju so that each zzck call starts a new NamedTaskThread for the string; the parent
 * argument is not stored.
 */
package defaultpackage;

import com.google.android.gms.internal.zzajr;
import com.google.android.gms.internal.zzaju;

public final class NamedTaskThreadStarter implements zzaju {
    public NamedTaskThreadStarter(zzajr parent) {
    }

    @Override
    public final void zzck(String str) {
        new NamedTaskThread(this, str).start();
    }
}
