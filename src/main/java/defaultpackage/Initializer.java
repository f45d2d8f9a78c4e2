package defaultpackage;

import android.content.Context;

/**
 * One step of the service start-up chain; a Chain hands over to the step after it.
 */
public interface Initializer {
    boolean shouldInitialize(Context context);

    void attach(Context context, ServiceSettings config);

    void initialize(Context context, ServiceSettings config);

    void release();

    abstract class Chain implements Initializer {
        protected Initializer nextInitializer;

        public Initializer getNext() {
            return nextInitializer;
        }
    }
}
