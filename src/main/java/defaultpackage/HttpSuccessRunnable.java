package defaultpackage;

import com.dorbetor.base.http.HttpUtil;

/**
 * Delivers an HttpUtil answer to its callback on the UI thread.
 */
public class HttpSuccessRunnable implements Runnable {
    private final HttpUtil util;
    private final String body;

    public HttpSuccessRunnable(HttpUtil util, String body) {
        this.util = util;
        this.body = body;
    }

    @Override
    public void run() {
        HttpUtil.getCallback(util).onSuccess(HttpUtil.getResponseCode(util), body);
    }
}
