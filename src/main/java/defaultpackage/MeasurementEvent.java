/*
 * Extends AppMeasurement.zzb by setting its three inherited fields and adding its own enabled
 * flag, filled either by copying another instance or from a name, category and id.
 */
package defaultpackage;

import com.google.android.gms.measurement.AppMeasurement;

public final class MeasurementEvent extends AppMeasurement.zzb {
    public boolean enabled;

    /**
     * Copies all three inherited fields plus enabled.
     */
    public MeasurementEvent(MeasurementEvent measurementEvent) {
        this.zziwk = measurementEvent.zziwk;
        this.zziwl = measurementEvent.zziwl;
        this.zziwm = measurementEvent.zziwm;
        this.enabled = measurementEvent.enabled;
    }

    public MeasurementEvent(String name, String category, long id) {
        this.zziwk = name;
        this.zziwl = category;
        this.zziwm = id;
        // A newly built event always starts disabled.
        this.enabled = false;
    }
}
