/*
 * Logs that the service took too long with an intent, naming its action, then calls finish on the
 * service.
 */
package defaultpackage;

import android.content.Intent;
import android.util.Log;

final class IntentTimeoutTask implements Runnable {
    private Intent intent;
    private IntentService service;

    IntentTimeoutTask(IntentService intentService, Intent intent) {
        this.service = intentService;
        this.intent = intent;
    }

    @Override
    public final void run() {
        String action = intent.getAction();
        // String.valueOf turns a null action into "null", and the builder is presized for that
        // text plus the fixed message.
        Log.w("EnhancedIntentService", new StringBuilder(String.valueOf(action).length() + 61).append(
                "Service took too long to process intent: ").append(action).append(" App may get closed.").toString());
        service.finish();
    }
}
