// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package defaultpackage;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

/** Opens a content:// uri through the context's content resolver. */
public class ContentUriFetcher extends Fetcher {
    private final Context context;
    private final Uri uri;

    public ContentUriFetcher(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public InputStream openStream() throws FileNotFoundException {
        return context.getContentResolver().openInputStream(uri);
    }
}
