// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

import android.content.DialogInterface;

final class LearnMoreClickListener implements DialogInterface.OnClickListener {
    LearnMoreClickListener(DialogRunnable owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
