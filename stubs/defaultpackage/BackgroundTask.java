// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

public abstract class BackgroundTask implements Runnable {
    public abstract void zzdm();

    @Override
    public final void run() {
        zzdm();
    }
}
