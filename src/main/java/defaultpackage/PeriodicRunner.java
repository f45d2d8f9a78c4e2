/*
 * Calls the listener's zzrx every 250 ms through zzahn.zzdaw while not paused. Nothing runs until
 * resume is called.
 */
package defaultpackage;

import com.google.android.gms.internal.zzahn;
import com.google.android.gms.internal.zzamd;
import com.google.android.gms.internal.zzzv;

@zzzv
public final class PeriodicRunner implements Runnable {
  private zzamd listener;
  
  private boolean paused = false;
  
  public PeriodicRunner(zzamd callback) {
    this.listener = callback;
  }
  
  /**
   * Removing pending callbacks first keeps only one delay chain, even if resume is called
   * repeatedly.
   */
  private final void schedule() {
    zzahn.zzdaw.removeCallbacks(this);
    zzahn.zzdaw.postDelayed(this, 250L);
  }
  
  /**
   * Only sets the flag. The next run then skips the call and doesn't reschedule, which ends the
   * chain.
   */
  public final void pause() {
    this.paused = true;
  }
  
  public final void resume() {
    this.paused = false;
    schedule();
  }

  
  public final void run() {
    if (!this.paused) {
      this.listener.zzrx();
      schedule();
    } 
  }
}
