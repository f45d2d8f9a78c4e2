/*
 * Wraps one fetch as a Callable so it can run on an executor. It reads a flag from the source
 * under that source's lock and returns null when the flag is set. Otherwise it passes two values
 * from the source to the fetcher.
 */
package defaultpackage;

import com.google.android.gms.internal.zzul;
import com.google.android.gms.internal.zzuo;
import com.google.android.gms.internal.zzur;

import java.util.concurrent.Callable;

public final class FetchTask implements Callable {
  private zzul fetcher;
  private zzur source;

  public FetchTask(zzur paramSource, zzul paramFetcher) {
    this.source = paramSource;
    this.fetcher = paramFetcher;
  }

  private final zzuo fetch() throws Exception {
    synchronized (zzur.zza(this.source)) {
      if (zzur.zzb(this.source)) {
        return null;
      }
    }

    // The fetcher call runs after the lock is released.
    return this.fetcher.zza(zzur.zzc(this.source), zzur.zzd(this.source));
  }

  @Override
  public final Object call() throws Exception {
    return fetch();
  }
}
