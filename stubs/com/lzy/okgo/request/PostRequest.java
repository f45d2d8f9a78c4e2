// Stand-in for the OkGo HTTP library: a POST request with a JSON body.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.base.Request;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import defaultpackage.DownloadCallback;
import defaultpackage.EventRegistry;
import defaultpackage.HttpResponse;
import defaultpackage.JsonCallback;
import defaultpackage.Response;
import defaultpackage.ResultBody;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> upJson(JSONObject json) {
        return upJson(json.toString());
    }

    /**
     * Posts the JSON body on EventRegistry's client, tagged with the request's tag, and reports on
     * the main thread: onRequest then onStart at once, then onSuccess or onError (and, for a
     * JsonCallback, onFinish). The body is converted by a JsonCallback, else handed over as text.
     * A call that fails to connect is made again, up to retryCount more times.
     */
    @SuppressWarnings("unchecked")
    public <C> void execute(final DownloadCallback<C> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        callback.onRequest((Request) this);
        callback.onStart();
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).tag(tag)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json == null ? "{}" : json))
                .build();
        EventRegistry.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                if (retried++ < retryCount && !call.isCanceled()) {
                    call.clone().enqueue(this);
                    return;
                }
                deliver(handler, callback, Response.<C>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response answer) {
                Response<C> response;
                try {
                    byte[] bytes = answer.body().bytes();
                    HttpResponse httpResponse = new HttpResponse(answer.code(), new ResultBody(new ByteArrayInputStream(bytes)));
                    if (!answer.isSuccessful()) {
                        response = Response.error(new IOException("HTTP " + answer.code()), httpResponse);
                    } else {
                        String text = new String(bytes, "UTF-8");
                        C body = callback instanceof JsonCallback ? ((JsonCallback<C>) callback).convert(text) : (C) text;
                        response = Response.success(body, httpResponse);
                    }
                } catch (Exception e) {
                    response = Response.error(e, null);
                } finally {
                    answer.close();
                }
                deliver(handler, callback, response);
            }
        });
    }

    private static <T> void deliver(Handler handler, final DownloadCallback<T> callback, final Response<T> response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                if (callback instanceof JsonCallback) {
                    ((JsonCallback<T>) callback).onFinish();
                }
            }
        });
    }
}
