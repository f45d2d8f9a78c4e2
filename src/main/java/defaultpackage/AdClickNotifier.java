/*
 * Runnable that calls onAdClicked on the object zzvx.zza returns for the stored listener; a
 * RemoteException from that call is logged through zzakb.zzc instead of being thrown.
 */
package defaultpackage;

import android.os.RemoteException;

import com.google.android.gms.internal.zzakb;
import com.google.android.gms.internal.zzvx;

public final class AdClickNotifier
  implements Runnable
{
  private zzvx adListener;
  
  public AdClickNotifier(zzvx listener)
  {
    adListener = listener;
  }
  
  @Override
  public final void run()
  {
    try
    {
      zzvx.zza(adListener).onAdClicked();
      return;
    }
    catch (RemoteException e)
    {
      zzakb.zzc("Could not call onAdClicked.", e);
    }
  }
}
