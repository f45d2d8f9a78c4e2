/*
 * Callback contract for okgo requests with result type T, with hooks for the request, its start, a
 * cached result, success, error and download progress.
 */
package defaultpackage;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

public interface DownloadCallback<T> extends Callback<T> {
    void onCacheSuccess(Response<T> response);

    void onDownloadProgress(Progress progress);

    void onError(Response<T> response);

    void onRequest(Request<T, ? extends Request> request);

    void onStart();

    void onSuccess(Response<T> response);
}
