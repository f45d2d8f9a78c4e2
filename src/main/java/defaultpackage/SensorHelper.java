package defaultpackage;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Registers the camera page's accelerometer and magnetic field listeners. */
public class SensorHelper {
    private final SensorManager sensorManager;

    public SensorHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerAccelerometer(SensorEventListener listener) {
        register(listener, Sensor.TYPE_ACCELEROMETER);
    }

    public void unregisterAccelerometer(SensorEventListener listener) {
        sensorManager.unregisterListener(listener);
    }

    public void registerMagnetic(SensorEventListener listener) {
        register(listener, Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void unregisterMagnetic(SensorEventListener listener) {
        sensorManager.unregisterListener(listener);
    }

    private void register(SensorEventListener listener, int type) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor != null) {
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }
}
