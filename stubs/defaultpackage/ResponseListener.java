// Stand-in for a Google Mobile Ads / Play services internal piece (ad service, not rebuilt): only what the bundled code calls.
package defaultpackage;

import java.util.List;
import java.util.Map;

public interface ResponseListener {
    void onResponse(String path, int statusCode, Throwable t, byte[] body, Map<String, List<String>> headers);
}
