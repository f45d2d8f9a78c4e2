/*
 * Runnable that hands its package name to the static
 * MultipleInstallBroadcastReceiver.reportReferrer call when it is run.
 */
package defaultpackage;

import com.b1.b2.b3.receiver.MultipleInstallBroadcastReceiver;

public class DelayedInstallTask implements Runnable {
    final MultipleInstallBroadcastReceiver receiver;

    final String packageName;

    public DelayedInstallTask(MultipleInstallBroadcastReceiver receiver, String packageName) {
        this.receiver = receiver;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        // Any Exception from the report is dropped here, so it never reaches the code running this
        // task.
        try {
            MultipleInstallBroadcastReceiver.reportReferrer(packageName);
        } catch (Exception ignored) {
        }
    }
}
