/*
 * Opens the camera with the given id, returning null instead of throwing when opening fails.
 */
package defaultpackage;

import android.hardware.Camera;

public class CameraHelper {
    public static Camera openCamera(int cameraId) {
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            //ignore error
        }
        return camera;
    }
}
