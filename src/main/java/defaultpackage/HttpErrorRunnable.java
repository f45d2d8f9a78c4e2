package defaultpackage;

import com.dorbetor.base.http.HttpUtil;

/**
 * Delivers an HttpUtil failure to its callback on the UI thread.
 */
public class HttpErrorRunnable implements Runnable {
    private final HttpUtil util;
    private final Throwable error;

    public HttpErrorRunnable(HttpUtil util, Throwable error) {
        this.util = util;
        this.error = error;
    }

    @Override
    public void run() {
        HttpUtil.getCallback(util).onFailure(HttpUtil.getResponseCode(util), error);
    }
}
