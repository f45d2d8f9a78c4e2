/*
 * Runs in the background, waiting up to a configured number of milliseconds for a future that the
 * ad view holder gives, and passes its result back to the holder through zzbm.zza. It then asks
 * the holder for a URL string with zzdy(). On the main thread, onPostExecute loads that URL into
 * the holder's WebView.
 */
package defaultpackage;

import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.internal.zzbm;
import com.google.android.gms.internal.zzagf;
import com.google.android.gms.internal.zzcv;
import com.google.android.gms.internal.zzkb;
import com.google.android.gms.internal.zznh;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class AdWebViewTask extends AsyncTask {
    private zzbm adView;

    private AdWebViewTask(zzbm adView) {
        this.adView = adView;
    }

    public AdWebViewTask(zzbm adView, ConfigHolder configHolder) {
        this(adView);
    }

    private final String loadAdData(Void... unused) {
        try {
            // The timeout is read through zzkb.zzif() from the zznh.zzbpu flag and is applied in
            // milliseconds, so a stalled future ends in TimeoutException instead of blocking the
            // task.
            zzbm.zza(this.adView, (zzcv) zzbm.zze(this.adView).get(((Long) zzkb.zzif().zzd(zznh.zzbpu)).longValue(), TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            zzagf.zzc("Failed to load ad data", e);
        } catch (ExecutionException e2) {
            zzagf.zzc("Failed to load ad data", e2);
        } catch (TimeoutException e3) {
            zzagf.zzcu("Timed out waiting for ad data");
        }
        // Reached both on success and after each caught exception, so a URL is still requested
        // when the data never arrived; the result may be null.
        return this.adView.zzdy();
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return loadAdData((Void[]) objArr);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String str = (String) obj;
        // Loads only when both the WebView and the URL are non-null; otherwise the result is
        // dropped.
        if (zzbm.zzf(this.adView) != null && str != null) {
            WebView webView = zzbm.zzf(this.adView);
            webView.loadUrl(str);
            // Reports the same load to the VdsAgent hook after the WebView has started it.
            VdsAgent.loadUrl((View) webView, str);
        }
    }
}
