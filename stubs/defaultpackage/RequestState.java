// Stand-in for a piece of WorkManager (work-runtime, not served): only what the bundled code calls, kept in memory.
package defaultpackage;

/** A work request and the constraints it was enqueued with. */
public class RequestState {
    public final Status status = new Status();

    public static class Status {
        public boolean valid;

        public boolean isValid() {
            return valid;
        }
    }
}
