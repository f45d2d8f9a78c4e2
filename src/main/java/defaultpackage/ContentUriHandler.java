package defaultpackage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class ContentUriHandler extends UriHandler {

    @Override
    protected boolean canHandle(String url) {
        // Null or empty input is rejected first, and the prefix check is case-sensitive.
        return !TextUtils.isEmpty(url) && url.startsWith("content://");
    }

    @Override
    public Fetcher createFetcher(Context context, String url, LoadResult loadResult) {
        return new ContentUriFetcher(context, Uri.parse(url));
    }
}
