// Stand-in for a piece of WorkManager (work-runtime, not served): only what the bundled code calls, kept in memory.
package defaultpackage;

import android.content.Context;

/** The constraint state sources, one per process. */
public class ComponentSource {
    private static ComponentSource instance;
    private final StatusSource statusSource = new StatusSource();

    public static synchronized ComponentSource get(Context context) {
        if (instance == null) {
            instance = new ComponentSource();
        }
        return instance;
    }

    public StatusSource getStatusSource() {
        return statusSource;
    }

    public static class StatusSource {
    }
}
