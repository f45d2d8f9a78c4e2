// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package defaultpackage;

import android.content.Context;
import android.net.Uri;

/** The fetcher for a content:// uri; nothing in this build opens it. */
public class ContentUriFetcher extends Fetcher {

    public ContentUriFetcher(Context context, Uri uri) {
    }
}
