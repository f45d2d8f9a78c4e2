// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

final class UiRunnable implements Runnable {
    private final MainThreadTask owner;

    UiRunnable(MainThreadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.task.run();
    }
}
