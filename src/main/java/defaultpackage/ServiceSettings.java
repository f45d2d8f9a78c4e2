/*
 * Holds settings for a service built from two ComponentInfo name triples. It carries fixed
 * timeout, retry and ping defaults, a mutable enabled flag and a default RetryPolicy. Only enabled
 * can change after construction, because setEnabled is the only setter. RetryPolicy instances
 * exist only through its factory methods, which refuse non-positive timeouts.
 */
package defaultpackage;

import android.content.Context;

import java.util.List;

public class ServiceSettings {
    public static class ComponentInfo {
        public final String processName;
        public final String serviceName;
        public final String receiverName;
        public ComponentInfo(String processName2, String serviceName2, String receiverName2) {
            this.processName = processName2;
            this.serviceName = serviceName2;
            this.receiverName = receiverName2;
        }

        @Override
        public String toString() {
            // String.format writes a null name as "null", for example "processName:p,
            // serviceName:s, receiverName:null".
            return String.format("processName:%s, serviceName:%s, receiverName:%s", new Object[]{this.processName, this.serviceName, this.receiverName});
        }
    }

    public interface ServiceCallback {
        void onBind(Context context);

        void onStart();

        void onUnbind(Context context);
    }

    public static class RetryPolicy {
        public final int attempts;
        public final long timeoutMillis;

        /**
         * Private, so every instance goes through create and its timeout check.
         */
        private RetryPolicy(long timeoutMillis2, int attempts2) {
            this.timeoutMillis = timeoutMillis2;
            this.attempts = attempts2;
        }

        /**
         * A timeout of zero or less gives null instead of an exception, so callers must check the
         * result; attempts is passed through unchecked.
         */
        public static RetryPolicy create(long timeoutMillis2, int attempts2) {
            if (timeoutMillis2 <= 0) {
                return null;
            }
            return new RetryPolicy(timeoutMillis2, attempts2);
        }

        public static RetryPolicy createDefault() {
            // Passes 15 as timeoutMillis and 5 attempts; because 15 > 0, this never returns null.
            return create(15, 5);
        }
    }

    /**
     * These defaults have no setters, so each instance keeps 120, 60, 10 and 60 for its whole
     * life.
     */
    private int idleTimeout = 120;
    private int connectTimeout = 60;
    private int maxRetries = 10;
    private int pingInterval = 60;
    private List<String> tags;
    private boolean enabled = false;
    public final ComponentInfo processInfo;
    public final ComponentInfo serviceInfo;
    public final ServiceCallback callback;
    /**
     * Built per instance by createDefault, so it is non-null from construction.
     */
    private RetryPolicy defaultRetryPolicy = RetryPolicy.createDefault();

    public int getMaxRetries() {
        return this.maxRetries;
    }

    public int getPingInterval() {
        return this.pingInterval;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public ServiceSettings(ComponentInfo processInfo2, ComponentInfo serviceInfo2) {
        this.processInfo = processInfo2;
        this.serviceInfo = serviceInfo2;
        this.callback = null;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getIdleTimeout() {
        return this.idleTimeout;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * The flag starts false until this is called.
     */
    public void setEnabled(boolean enabled2) {
        this.enabled = enabled2;
    }
}
