/*
 * Captures the arguments of one analytics event so it can run later on whatever thread executes
 * this Runnable; run passes them unchanged, with the zzcjn instance first, to the static
 * zzcjn.zza.
 */
package defaultpackage;

import android.os.Bundle;

import com.google.android.gms.internal.zzcjn;

public final class DeferredEventRunnable implements Runnable {
    private String appId;
    private zzcjn analytics;
    private String origin;
    private String name;
    private long timestamp;
    private Bundle params;
    private boolean retainEvent;
    private boolean isPersistent;
    private boolean isInitial;

    public DeferredEventRunnable(zzcjn analytics, String origin, String name, long timestamp, Bundle params,
                                 boolean retainEvent, boolean isPersistent, boolean isInitial, String appId) {
        this.analytics = analytics;
        this.origin = origin;
        this.name = name;
        this.timestamp = timestamp;
        // The Bundle is held by reference, so changes made to it before run executes are what
        // zzcjn.zza receives.
        this.params = params;
        this.retainEvent = retainEvent;
        this.isPersistent = isPersistent;
        this.isInitial = isInitial;
        this.appId = appId;
    }

    @Override
    public final void run() {
        zzcjn.zza(this.analytics, this.origin, this.name, this.timestamp, this.params, this.retainEvent,
                this.isPersistent, this.isInitial, this.appId);
    }
}
