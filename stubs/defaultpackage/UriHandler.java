// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package defaultpackage;

import android.content.Context;

public abstract class UriHandler {
    protected abstract boolean canHandle(String url);

    public abstract Fetcher createFetcher(Context context, String url, LoadResult loadResult);
}
