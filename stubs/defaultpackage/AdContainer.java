// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

class AdContainer {
    Listener listener;

    interface Listener {
        void zzom();
    }
}
