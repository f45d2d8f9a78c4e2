package defaultpackage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports an app launch with the values Reporter has kept (channel, camera, ads, requests).
 */
class PostLaunchTask implements Runnable {

    @Override
    public void run() {
        JSONObject body = new JSONObject();
        try {
            body.put("channel", Reporter.getChannel());
            body.put("message", Reporter.getMessage());
            body.put("camera", Reporter.getCamera());
            body.put("ads", Reporter.getAds());
            body.put("ad_info", Reporter.getAdInfo());
            body.put("careqi", Reporter.getCareqi());
            body.put("careqs", Reporter.getCareqs());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Reporter.sendRequest(body.toString(), "/launch");
    }
}
