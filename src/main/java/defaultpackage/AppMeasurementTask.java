/*
 * Runnable that hands eventName on through measurement.zza(measurement).zzawq().zza(...). With no
 * appInstanceId it passes null as the second argument. Otherwise it passes a new
 * AppMeasurement.zzb whose zziwk, zziwl and zziwm fields hold origin, appInstanceId and timestamp.
 * The call is made only when run() executes, not when the task is built.
 */
package defaultpackage;

import com.google.android.gms.internal.zzcir;
import com.google.android.gms.measurement.AppMeasurement;

public final class AppMeasurementTask implements Runnable {
    private zzcir measurement;
    private String appInstanceId;
    private String eventName;
    private String origin;
    private long timestamp;

    public AppMeasurementTask(zzcir measurement, String appInstanceId, String eventName, String origin,
                              long timestampMillis) {
        this.measurement = measurement;
        this.appInstanceId = appInstanceId;
        this.eventName = eventName;
        this.origin = origin;
        this.timestamp = timestampMillis;
    }

    @Override
    public final void run() {
        // A null appInstanceId alone picks the null-object path, so origin and timestamp are
        // ignored in that case.
        if (appInstanceId == null) {
            measurement.zza(measurement).zzawq().zza(eventName, (AppMeasurement.zzb) null);
        } else {
            final AppMeasurement.zzb conditionalUserProperty = new AppMeasurement.zzb();
            conditionalUserProperty.zziwk = origin;
            conditionalUserProperty.zziwl = appInstanceId;
            conditionalUserProperty.zziwm = timestamp;

            measurement.zza(measurement).zzawq().zza(eventName, conditionalUserProperty);
        }
    }
}
