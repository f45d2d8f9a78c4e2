// Stand-in for the keep-alive library's launcher: launch starts the given service; handle takes
// the intents that the keep-alive service and receiver get and only remembers the last one.
package defaultpackage;

import android.content.Context;
import android.content.Intent;

public class DaemonLauncher {
    private static final DaemonLauncher INSTANCE = new DaemonLauncher();
    private Intent lastIntent;

    public static DaemonLauncher getInstance() {
        return INSTANCE;
    }

    public void launch(Context context, Class<?> serviceClass) {
        try {
            context.startService(new Intent(context, serviceClass));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handle(Object component, Intent intent) {
        lastIntent = intent;
    }

    public Intent getLastIntent() {
        return lastIntent;
    }
}
