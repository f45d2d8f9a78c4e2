// Stand-in for the keep-alive library's daemon manager: only the strategy base that
// JobSchedulerManager extends.
package defaultpackage;

import android.content.Context;

public class DaemonManager {

    public abstract static class Strategy {
        protected DaemonManager manager;

        public abstract boolean init(Context context);

        public abstract void startPrimary(Context context, ServiceSettings settings);

        public abstract void startSecondary(Context context, ServiceSettings settings);

        public abstract void release();
    }
}
