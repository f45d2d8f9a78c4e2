package defaultpackage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the fields every face-api request carries, the same ones as BaseRequestBody.
 */
public class CommonParamsInjector {

    public static void inject(JSONObject json) throws JSONException {
        json.put("deviceId", DeviceIdHelper.getDeviceId(AppContext.getContext()));
        json.put("v", String.valueOf(DeviceIdHelper.getVersionCode(AppContext.getContext())));
        json.put("timestamp", String.valueOf(System.currentTimeMillis()));
        json.put("dtype", "a5");
    }
}
