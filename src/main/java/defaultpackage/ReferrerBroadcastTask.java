/*
 * Builds a percent-encoded referrer value with the given referrer inserted as the source, sends it
 * as an install-referrer broadcast limited to this app's own package, and shows a long toast with
 * the sent text. Nothing happens until run() executes.
 */
package defaultpackage;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

final class ReferrerBroadcastTask implements Runnable {
    final String referrer;
    final Context context;

    ReferrerBroadcastTask(final String referrer, final Context context) {
        this.referrer = referrer;
        this.context = context;
    }

    @Override
    public void run() {
        String referrer = "utm_source%3D"
                + this.referrer
                + "%26utm_medium%3Dcpc%26utm_term%3Drunning%252Bshoes%26utm_content%3Dlogolink%26utm_campaign%3Dspring_sale";
        final Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        // Restricting to the own package means only this app's receivers get the broadcast.
        intent.setPackage(context.getPackageName());
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the package even when it is in
        // the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("referrer", referrer);
        context.sendBroadcast(intent);
        Toast toast = Toast.makeText(context, "send ok:" + referrer, Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }
}
