package defaultpackage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one event (category, action, label, value) to the report server; run off the UI thread.
 */
public class PostEventTask implements Runnable {

    private final String category;
    private final String action;
    private final String label;
    private final String value;

    public PostEventTask(String category, String action, String label, String value) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    @Override
    public void run() {
        JSONObject body = new JSONObject();
        try {
            body.put("category", category);
            body.put("action", action);
            body.put("label", label);
            body.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Reporter.sendRequest(body.toString(), "/event");
    }
}
