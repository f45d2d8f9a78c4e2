// Stand-in for a piece of WorkManager (work-runtime, not served): only what the bundled code calls, kept in memory.
package defaultpackage;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Queues system alarm commands in order. */
public class Dispatcher {
    private final WorkContext workManager;
    private final List<Intent> commands = new ArrayList<>();

    public Dispatcher(WorkContext workManager) {
        this.workManager = workManager;
    }

    public WorkContext getWorkManager() {
        return workManager;
    }

    public void add(AddCommand command) {
        synchronized (commands) {
            commands.add(command.intent);
        }
    }

    public static class AddCommand {
        final Intent intent;
        final int startId;

        public AddCommand(Dispatcher dispatcher, Intent intent, int startId) {
            this.intent = intent;
            this.startId = startId;
        }
    }
}
