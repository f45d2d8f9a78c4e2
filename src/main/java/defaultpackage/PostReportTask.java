package defaultpackage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a map of values (for example install attribution data) with the common device fields to
 * the report server; run off the UI thread.
 */
class PostReportTask implements Runnable {
    private final Map<String, String> args;

    PostReportTask(Map<String, String> args) {
        this.args = args;
    }

    @Override
    public void run() {
        JSONObject body = new JSONObject();
        Reporter.fillCommonFields(body);
        try {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Reporter.sendRequest(body.toString(), "/report");
    }
}
