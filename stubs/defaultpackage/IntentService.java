// Stand-in for Firebase's enhanced intent service (firebase-iid, not served): only what the bundled code calls.
package defaultpackage;

class IntentService {
    void finish() {
    }
}
