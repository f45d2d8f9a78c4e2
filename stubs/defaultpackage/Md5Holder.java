// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;

final class Md5Holder {
    static MessageDigest digest;
    static final CountDownLatch latch = new CountDownLatch(1);
}
