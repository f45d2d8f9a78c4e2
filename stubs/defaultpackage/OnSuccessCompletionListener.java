// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

import com.google.android.gms.tasks.OnSuccessListener;

class OnSuccessCompletionListener {
    final Object lock = new Object();
    OnSuccessListener successListener;
}
