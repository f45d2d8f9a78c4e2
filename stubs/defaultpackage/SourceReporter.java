// Stand-in for the install-attribution SDK's entry class: it starts nothing and reads no
// advertising id (none without Google Play services), so it answers null.
package defaultpackage;

import android.app.Application;

public class SourceReporter {

    public static void init(Application application, String productId) {
    }

    public static String getAdvertisingId(Application application) {
        return null;
    }
}
