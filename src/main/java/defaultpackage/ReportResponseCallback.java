package defaultpackage;

import com.dorbetor.base.http.HttpUtil;

/**
 * Logs the outcome of one report request; a failed report is not sent again.
 */
class ReportResponseCallback implements HttpUtil.Callback {
    private final String urlPostfix;
    private final String postArgs;

    ReportResponseCallback(String urlPostfix, String postArgs) {
        this.urlPostfix = urlPostfix;
        this.postArgs = postArgs;
    }

    @Override
    public void onSuccess(int code, String response) {
        Logger.log("sub", urlPostfix + " ok " + code + " : " + response);
    }

    @Override
    public void onFailure(int code, Throwable error) {
        Logger.log("sub", urlPostfix + " failed " + code + " : " + error + " body: " + postArgs);
    }
}
