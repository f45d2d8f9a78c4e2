/*
 * Gives DownloadCallback empty defaults for start, progress, request and success, so subclasses
 * can override only the events they need. A cached success instead logs the response's exception.
 */
package defaultpackage;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

public abstract class AbstractResponseCallback<T> implements DownloadCallback<T> {
    @Override public void onStart() {
    }
    @Override public void onDownloadProgress(Progress progress) {
    }
    @Override public void onRequest(Request<T, ? extends Request> request) {
    }
    @Override public void onSuccess(Response<T> t) {
    }
    @Override public void onCacheSuccess(Response<T> o) {
        ExceptionLogger.log(o.getException());
    }
}
