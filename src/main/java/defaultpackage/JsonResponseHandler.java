/*
 * Completes a future from one of two callbacks. zze converts a JSON object through the manager's
 * zza result and sets it as the value. zzau fails the future with a zzto, which carries the
 * message when one is given. Both paths release the lock in finally, whatever the outcome.
 */
package defaultpackage;

import com.google.android.gms.ads.internal.gmsg.zzae;
import com.google.android.gms.ads.internal.js.zzaa;
import com.google.android.gms.internal.zzalf;
import com.google.android.gms.internal.zzto;
import com.google.android.gms.internal.zzua;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseHandler implements zzae {
    private final zzalf future;
    private final zzaa lock;
    private zzua manager;

    public JsonResponseHandler(zzua manager, zzaa lock, zzalf future) {
        this.manager = manager;
        this.lock = lock;
        this.future = future;
    }

    @Override
    public final void zze(JSONObject jSONObject) {
        try {
            // An IllegalStateException here is dropped, while a JSONException fails the future.
            this.future.set(zzua.zza(this.manager).zzf(jSONObject));
        } catch (IllegalStateException unused) {
        } catch (JSONException e) {
            this.future.setException(e);
        } finally {
            this.lock.release();
        }
    }

    @Override
    public final void zzau(String str) {
        try {
            if (str == null) {
                this.future.setException(new zzto());
            } else {
                this.future.setException(new zzto(str));
            }
        } catch (IllegalStateException unused) {
        } finally {
            this.lock.release();
        }
    }
}
