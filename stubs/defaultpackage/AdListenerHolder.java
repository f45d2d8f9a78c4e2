// Stand-in for a Google Mobile Ads internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

import android.os.RemoteException;

class AdListenerHolder {
    AdListener adListener;
    RewardListener listener;

    interface AdListener {
        void onAdClicked() throws RemoteException;
    }

    interface RewardListener {
        void onRewardedVideoAdLoaded() throws RemoteException;
    }
}
