package defaultpackage;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.melbera.camera.gif.bean.FaceSwapBody;
import com.melbera.camera.gif.bean.FaceSwapResponse;
import com.melbera.camera.gif.bean.TenorResponse;
import com.melbera.camera.gif.bean.TenorResponseStrings;
import com.melbera.camera.gif.bean.TenorResponseTags;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the clients of the Tenor GIF api and the face-swap api. Every address passes through
 * ServerAddress, so the stand-in server can answer it.
 */
public class ApiFactory {

    public static final String TENOR_HTTP_URL = "http://tenor.example/v1/";
    public static final String TENOR_HTTPS_URL = "https://tenor.example/v1/";
    public static final String FACE_SWAP_URL = "https://face-api.example/face/swap";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /** http selects the plain-http address of the api, otherwise https. */
    public static TenorApi createTenorApi(boolean http) {
        final String base = http ? TENOR_HTTP_URL : TENOR_HTTPS_URL;
        return new TenorApi() {
            @Override
            public Call<TenorResponse> trending(String key, int limit, String tag) {
                return get(url(base + "trending").addQueryParameter("key", key)
                        .addQueryParameter("limit", String.valueOf(limit)).addQueryParameter("tag", tag), TenorResponse.class);
            }

            @Override
            public Call<TenorResponseStrings> suggestions(String key, int limit, String q, String locale) {
                return get(url(base + "search_suggestions").addQueryParameter("key", key)
                        .addQueryParameter("limit", String.valueOf(limit)).addQueryParameter("q", q)
                        .addQueryParameter("locale", locale), TenorResponseStrings.class);
            }

            @Override
            public Call<TenorResponse> search(String key, String q, int limit, String country, String locale) {
                return get(url(base + "search").addQueryParameter("key", key).addQueryParameter("q", q)
                        .addQueryParameter("limit", String.valueOf(limit)).addQueryParameter("country", country)
                        .addQueryParameter("locale", locale), TenorResponse.class);
            }

            @Override
            public Call<TenorResponseTags> featured(String key, String type) {
                return get(url(base + "categories").addQueryParameter("key", key).addQueryParameter("type", type),
                        TenorResponseTags.class);
            }

            @Override
            public Call<ResultBody> download(String url) {
                return new HttpCall<>(new Request.Builder().url(ServerAddress.resolve(url)).build(), null);
            }
        };
    }

    public static FaceSwapApi createFaceSwapApi(boolean http) {
        return new FaceSwapApi() {
            @Override
            public Observable<FaceSwapResponse> faceSwap(FaceSwapBody body) {
                final Request request = new Request.Builder().url(ServerAddress.resolve(FACE_SWAP_URL))
                        .post(RequestBody.create(JSON, new Gson().toJson(body))).build();
                return Observable.fromCallable(new Callable<FaceSwapResponse>() {
                    @Override
                    public FaceSwapResponse call() throws Exception {
                        Response<FaceSwapResponse> response = new HttpCall<FaceSwapResponse>(request, FaceSwapResponse.class).execute();
                        if (!response.isSuccessful()) {
                            throw new IOException(response.getMessage());
                        }
                        return response.body();
                    }
                });
            }
        };
    }

    private static HttpUrl.Builder url(String address) {
        return HttpUrl.parse(ServerAddress.resolve(address)).newBuilder();
    }

    private static <T> Call<T> get(HttpUrl.Builder url, Type type) {
        return new HttpCall<>(new Request.Builder().url(url.build()).build(), type);
    }

    /**
     * One request over OkHttp. The answer is parsed from JSON into type, or handed over as a
     * ResultBody when type is null. enqueue reports on the main thread.
     */
    private static class HttpCall<T> implements Call<T> {
        private final okhttp3.Call call;
        private final Type type;

        HttpCall(Request request, Type type) {
            this.call = client().newCall(request);
            this.type = type;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Response<T> execute() throws IOException {
            okhttp3.Response answer = call.execute();
            if (!answer.isSuccessful()) {
                answer.close();
                return Response.error(new IOException("HTTP " + answer.code()), new HttpResponse(answer.code(), null));
            }
            ResultBody body = new ResultBody(answer.body().byteStream());
            HttpResponse httpResponse = new HttpResponse(answer.code(), body);
            if (type == null) {
                return Response.success((T) body, httpResponse);
            }
            T value = new Gson().fromJson(body.getData(), type);
            return Response.success(value, httpResponse);
        }

        @Override
        public void enqueue(final CallCallback<T> callback) {
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Response<T> response = null;
                    Throwable error = null;
                    try {
                        response = execute();
                        if (!response.isSuccessful()) {
                            error = response.getException();
                        }
                    } catch (Exception e) {
                        error = e;
                    }
                    final Response<T> result = response;
                    final Throwable failure = error;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (failure == null) {
                                callback.onSuccess(HttpCall.this, result);
                            } else {
                                callback.onFailure(HttpCall.this, failure);
                            }
                        }
                    });
                }
            }, "api-call").start();
        }

        @Override
        public void cancel() {
            call.cancel();
        }
    }
}
