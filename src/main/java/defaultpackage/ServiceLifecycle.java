/*
 * Callbacks for binding, starting and destroying, named after Android Service's lifecycle methods.
 */
package defaultpackage;

import android.content.Intent;
import android.os.IBinder;

public interface ServiceLifecycle {
    IBinder onBind(Intent intent);

    void onDestroy();

    void onStartCommand(Intent intent, int flags, int startId);
}
