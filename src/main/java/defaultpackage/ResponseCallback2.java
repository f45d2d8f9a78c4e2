/*
 * OkHttp call callback; onResponse may throw IOException, and onFailure receives the call's
 * IOException.
 */
package defaultpackage;

import java.io.IOException;
import okhttp3.Call;
import okhttp3.Response;

public interface ResponseCallback2 {

    void onResponse(Call call, Response response) throws IOException;

    void onFailure(Call call, IOException ex);
}
