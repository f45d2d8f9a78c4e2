package defaultpackage;

import com.google.gson.Gson;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of a request whose JSON answer is read into T, the type argument of the subclass.
 * onStart gets the request; onFinish follows both success and error.
 */
public abstract class JsonCallback<T> implements DownloadCallback<T> {

    public T convert(String json) {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(json, type);
    }

    public void onStart(Request<T, ? extends Request> request) {
    }

    public void onFinish() {
    }

    @Override
    public void onRequest(Request<T, ? extends Request> request) {
        onStart(request);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
    }

    @Override
    public void onDownloadProgress(Progress progress) {
    }

    @Override
    public void onError(Response<T> response) {
    }
}
