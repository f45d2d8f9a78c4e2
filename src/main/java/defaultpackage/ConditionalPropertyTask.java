/*
 * Captures an owner and a conditional user property so that the static zzcjn.zza call on the pair
 * can run later, on whatever thread or executor runs this task.
 */
package defaultpackage;

import com.google.android.gms.internal.zzcjn;
import com.google.android.gms.measurement.AppMeasurement;

public final class ConditionalPropertyTask implements Runnable {
    private zzcjn owner;
    private AppMeasurement.ConditionalUserProperty property;

    public ConditionalPropertyTask(zzcjn owner, AppMeasurement.ConditionalUserProperty property) {
        this.owner = owner;
        this.property = property;
    }

    @Override
    public final void run() {
        zzcjn.zza(owner, property);
    }
}
