/*
 * Reports a click to the holder's ad listener through onAdClicked; when the holder has no
 * listener, nothing happens.
 */
package defaultpackage;

import android.os.RemoteException;

final class AdClickListener
  implements RewardedAdCallback
{
  AdClickListener(ClickCallbackOwner paramClickCallbackOwner) {}
  
  @Override
  public final void invoke(AdListenerHolder AdEvent) throws RemoteException
  {
    if (AdEvent.adListener != null) {
      AdEvent.adListener.onAdClicked();
    }
  }
}
