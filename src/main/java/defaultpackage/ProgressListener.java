/*
 * Callback for integer progress updates and a completion signal, on top of RateListener.
 */
package defaultpackage;

public interface ProgressListener extends RateEvents.RateListener {
    void onProgress(int progress);

    void onComplete();
}
