/*
 * Thread that, when run, hands its stored task name to zzck on a new zzakc instance.
 */
package defaultpackage;

import com.google.android.gms.internal.zzakc;

final class NamedTaskThread extends Thread {
    private String taskName;

    NamedTaskThread(NamedTaskThreadStarter threadStarter, String taskName) {
        this.taskName = taskName;
    }

    @Override
    public final void run() {
        new zzakc().zzck(this.taskName);
    }
}
