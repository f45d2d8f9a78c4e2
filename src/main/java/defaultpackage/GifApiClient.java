/*
 * Lazily created singleton that wraps three API clients built once in the private constructor. The
 * four query methods enqueue an asynchronous call and pass the response body, tagged with the
 * caller's responseId, to a GifResultCallback, or report failure when the body or its list is null
 * or empty. downloadFile works synchronously on the caller's thread and streams the body to disk
 * through writeToFile. requestFaceSwap sends a signed body through an Rx chain tied to the
 * activity's lifecycle and reports through SwapCallback.
 */
package defaultpackage;

import android.text.TextUtils;

import com.melbera.camera.app.RxCommonActivity;
import com.melbera.camera.gif.bean.BaseResponse;
import com.melbera.camera.gif.bean.FaceSwapBody;
import com.melbera.camera.gif.bean.FaceSwapResponse;
import com.melbera.camera.gif.bean.TenorResponse;
import com.melbera.camera.gif.bean.TenorResponseStrings;
import com.melbera.camera.gif.bean.TenorResponseTags;
import com.trello.rxlifecycle2.android.ActivityEvent;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifApiClient {

    /**
     * Exactly one of the two methods is called per request when a callback is given; failures
     * caused by an empty or missing body carry a Throwable with no message.
     */
    public interface GifResultCallback {

        void onSuccess(BaseResponse response);

        void onFailure(Throwable t);
    }

    private TenorApi httpTenorApi;

    private TenorApi httpsTenorApi;

    private FaceSwapApi faceSwapApi;

    /**
     * volatile is what makes the unlocked first check in getInstance see a fully built instance
     * created by another thread.
     */
    private static volatile GifApiClient instance;

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from both constructing.
     */
    public static GifApiClient getInstance() {
        if (instance == null) {
            synchronized (GifApiClient.class) {
                if (instance == null) {
                    instance = new GifApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * httpTenorApi comes from createTenorApi(true) and httpsTenorApi from createTenorApi(false);
     * only downloadFile ever uses the second one.
     */
    private GifApiClient() {
        httpTenorApi = ApiFactory.createTenorApi(true);
        httpsTenorApi = ApiFactory.createTenorApi(false);

        faceSwapApi = ApiFactory.createFaceSwapApi(true);
    }

    /**
     * 获取热门表情
     */
    public void getTrendingGifs(String tag, final String responseId, final GifResultCallback callback) {
        // Asks for at most 32 trending results for the given tag.
        Call<TenorResponse> call = httpTenorApi.trending("YOUR_TENOR_API_KEY", 32, tag);
        call.enqueue(new CallCallback<TenorResponse>() {
            @Override
            public void onSuccess(Call<TenorResponse> call, Response<TenorResponse> response) {
                // Success needs the callback, response, body and results list all non-null and the
                // list non-empty; an empty list is turned into a failure. With a null callback the
                // reply is dropped silently.
                if (null != callback && null != response && null != response.body() && null != response.body().getResults()
                        && !response.body().getResults().isEmpty()) {
                    // The value returned by setResponseId is what the callback receives, so it
                    // carries the responseId passed in by the caller.
                    callback.onSuccess(response.body().setResponseId(responseId));
                } else {
                    if (null != callback) {
                        callback.onFailure(new Throwable());
                    }
                }
            }

            @Override
            public void onFailure(Call<TenorResponse> call, Throwable t) {
                if (null != callback) {
                    callback.onFailure(t);
                }
            }
        });
    }

    /**
     * 获取gif标题联想
     */
    public void getSuggestions(String text, final String responseId, final GifResultCallback callback) {
        // Asks for at most 12 suggestions for the typed text with locale en_US; the success rule
        // is the same as for trending.
        Call<TenorResponseStrings> call = httpTenorApi.suggestions("YOUR_TENOR_API_KEY", 12, text, "en_US");
        call.enqueue(new CallCallback<TenorResponseStrings>() {
            @Override
            public void onSuccess(Call<TenorResponseStrings> call, Response<TenorResponseStrings> response) {
                if (null != callback && null != response && null != response.body() && null != response.body().getResults()
                        && !response.body().getResults().isEmpty()) {
                    callback.onSuccess(response.body().setResponseId(responseId));
                } else {
                    if (null != callback) {
                        callback.onFailure(new Throwable());
                    }
                }
            }

            @Override
            public void onFailure(Call<TenorResponseStrings> call, Throwable t) {
                if (null != callback) {
                    callback.onFailure(t);
                }
            }
        });
    }

    /**
     * 搜索表情
     */
    public void searchGifs(String text, final String responseId, int pageSize, final GifResultCallback callback) {
        // The page size is the caller's; region US and locale en_US are fixed.
        Call<TenorResponse> call = httpTenorApi.search("YOUR_TENOR_API_KEY", text, pageSize, "US", "en_US");
        call.enqueue(new CallCallback<TenorResponse>() {
            @Override
            public void onSuccess(Call<TenorResponse> call, Response<TenorResponse> response) {
                if (null != callback && null != response && null != response.body() && null != response.body().getResults()
                        && !response.body().getResults().isEmpty()) {
                    callback.onSuccess(response.body().setResponseId(responseId));
                } else {
                    if (null != callback) {
                        callback.onFailure(new Throwable());
                    }
                }
            }

            @Override
            public void onFailure(Call<TenorResponse> call, Throwable t) {
                if (null != callback) {
                    callback.onFailure(t);
                }
            }
        });
    }

    /**
     * 获取推荐的标签
     */
    public void getFeaturedTags(final String responseId, final GifResultCallback callback) {
        Call<TenorResponseTags> call = httpTenorApi.featured("YOUR_TENOR_API_KEY", "featured");
        call.enqueue(new CallCallback<TenorResponseTags>() {
            @Override
            public void onSuccess(Call<TenorResponseTags> call, Response<TenorResponseTags> response) {
                // Unlike the other queries, emptiness is judged on getTags() rather than
                // getResults().
                if (null != callback && null != response && null != response.body() && null != response.body().getTags()
                        && !response.body().getTags().isEmpty()) {
                    callback.onSuccess(response.body().setResponseId(responseId));
                } else {
                    if (null != callback) {
                        callback.onFailure(new Throwable());
                    }
                }
            }

            @Override
            public void onFailure(Call<TenorResponseTags> call, Throwable t) {
                if (null != callback) {
                    callback.onFailure(t);
                }
            }
        });
    }

    /**
     * Blocks until the body is fetched and written, since execute() runs on the calling thread.
     * url must not be null because contains is called on it. Returns false on an IOException from
     * execute or when writeToFile fails.
     */
    public boolean downloadFile(String url, String targetPath) {
        // The test matches "https" anywhere in the string, not only as the scheme, and that alone
        // decides which client is used.
        if (url.contains("https")) {
            Call<ResultBody> call = httpsTenorApi.download(url);
            try {
                boolean result = writeToFile(call.execute().body(), targetPath);
                if (result) {
                    return true;
                } else {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Call<ResultBody> call = httpTenorApi.download(url);
            try {
                boolean result = writeToFile(call.execute().body(), targetPath);
                if (result) {
                    return true;
                } else {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Returns false for a null body. An existing file is deleted and recreated, so the output
     * always starts empty and a failed copy can leave a partial file behind.
     */
    private boolean writeToFile(ResultBody responseBody, final String targetPath) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        File file;
        if (null == responseBody) {
            return false;
        }
        try {
            file = new File(targetPath);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
            try {
                byte[] fileReader = new byte[4096];
                responseBody.open();
                inputStream = responseBody.getStream();
                fileOutputStream = new FileOutputStream(file);
                // Copies through a 4096-byte buffer until read returns -1, writing only the bytes
                // actually read each time.
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(fileReader, 0, read);
                }
                fileOutputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != fileOutputStream) {
                    fileOutputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Sets the template id and picture URL, then calls genSign after both are set, and logs the
     * body before sending.
     */
    public void requestFaceSwap(RxCommonActivity activity, String template, String picUrl, SwapCallback callback) {
        FaceSwapBody body = new FaceSwapBody();
        body.setTemplateId(template);
        body.setPic(picUrl);
        body.genSign();
        Logger.debug("NetworkManager", body.toString());
        // The request runs on the io scheduler and results arrive on the main thread. The
        // lifecycle transformer ends the subscription when the activity reaches DESTROY, so
        // neither consumer fires after that.
        faceSwapApi.faceSwap(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<FaceSwapResponse>lifecycle(ActivityEvent.DESTROY)).subscribe(new Consumer<FaceSwapResponse>() {
            @Override
            public void accept(FaceSwapResponse faceSwapResponse) throws Exception {
                // Outcomes: a successful response with a non-empty result URL calls onSuccess, and
                // one with an empty URL calls onFailure with the response. A non-success response
                // calls onFailure with its text as the message. A null response calls nothing.
                if (null != faceSwapResponse && faceSwapResponse.isSuccess()) {
                    String imgUrl = faceSwapResponse.getData().getResult();
                    if (callback != null) {
                        Logger.info("NetworkManager", "onResponse faceSwapRequest: " + faceSwapResponse.toString());
                        if (TextUtils.isEmpty(imgUrl)) {
                            callback.onFailure(faceSwapResponse, new Throwable("result is null"));
                        } else {
                            callback.onSuccess(imgUrl);
                        }
                    }
                } else if (null != faceSwapResponse && callback != null) {
                    callback.onFailure(faceSwapResponse, new Throwable(faceSwapResponse.toString()));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                    // On the error path no response is available, so null is passed in its place.
                    callback.onFailure(null, throwable);
                }
                Logger.debug("NetworkManager", "faceSwapRequest onFailure: " + throwable.getMessage());
            }
        });
    }
}
