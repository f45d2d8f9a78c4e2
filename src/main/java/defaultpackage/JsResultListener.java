/*
 * Casts each received message to zzc and passes a JsRunnable, holding this listener and that
 * message, to zzahn.runOnUiThread after calling zzbs.zzei.
 */
package defaultpackage;

import com.google.android.gms.ads.internal.js.zzae;
import com.google.android.gms.ads.internal.js.zzc;
import com.google.android.gms.ads.internal.zzbs;
import com.google.android.gms.internal.zzahn;
import com.google.android.gms.internal.zzalk;

public final class JsResultListener implements zzalk {
  final zzae engine;

  public JsResultListener(zzae jsEngine) {
    this.engine = jsEngine;
  }

  @Override
  public final void zzf(Object message) {
    zzbs.zzei();
    final JsRunnable runnable = new JsRunnable(this, (zzc) message);
    zzahn.runOnUiThread(runnable);
  }
}
