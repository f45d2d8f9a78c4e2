// Stand-in for the OkGo HTTP library's entry class (com.lzy.okgo.OkGo), which the code names
// EventRegistry: it makes requests (their addresses pass through ServerAddress) and cancels them
// by tag. Requests are meant to run on its OkHttpClient with their tag set on the okhttp request,
// so cancelling by tag reaches them.
package defaultpackage;

import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class EventRegistry {

    private static final EventRegistry INSTANCE = new EventRegistry();

    private final OkHttpClient client = new OkHttpClient();

    public static EventRegistry getInstance() {
        return INSTANCE;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(ServerAddress.resolve(url));
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancel(Object tag) {
        cancelTag(tag);
    }

    public void clear(Object tag) {
        cancelTag(tag);
    }

    public void unregister(Object tag) {
        cancelTag(tag);
    }
}
