package defaultpackage;

import java.util.List;

/**
 * Checks camera parameter values.
 */
public class CameraParamsHelper {

    private static final CameraParamsHelper INSTANCE = new CameraParamsHelper();

    public static CameraParamsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isSupported(List<String> supported, String value) {
        return supported != null && supported.contains(value);
    }
}
