// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

/** Stand-in for Firebase's enhanced intent service: finish() ends the current intent. */
class IntentService {
    void finish() {
    }
}
