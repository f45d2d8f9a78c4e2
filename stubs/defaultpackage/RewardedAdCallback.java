// Stand-in for a Google Mobile Ads internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

import android.os.RemoteException;

interface RewardedAdCallback {
    void invoke(AdListenerHolder event) throws RemoteException;
}
