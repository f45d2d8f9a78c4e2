/*
 * Runs zzkb.zzif().initialize with the stored context on whichever thread calls call, always
 * returns null, and lets any exception reach the caller.
 */
package defaultpackage;

import android.content.Context;

import com.google.android.gms.internal.zzkb;

import java.util.concurrent.Callable;

public final class InitializeCallable implements Callable {
    private Context context;

    public InitializeCallable(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() throws Exception {
        zzkb.zzif().initialize(this.context);
        return null;
    }
}
