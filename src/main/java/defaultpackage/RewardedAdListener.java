/*
 * Forwards a loaded event to the holder's listener, doing nothing when none is set; the AdOwner is
 * not kept.
 */
package defaultpackage;

import android.os.RemoteException;

final class RewardedAdListener implements RewardedAdCallback {

  RewardedAdListener(AdOwner adOwner){
  }

  @Override
  public final void invoke(AdListenerHolder eventInfo) throws RemoteException {
    if (eventInfo.listener != null) {
      eventInfo.listener.onRewardedVideoAdLoaded();
    }
  }
}
