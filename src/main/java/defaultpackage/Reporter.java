/*
 * Collects analytics data and queues reports on a background thread. postReport, postEvent and
 * postLaunch hand tasks to ThreadPool's non-UI thread. sendRequest joins the base URL with a path
 * suffix and configures a JSON POST whose response goes to ReportResponseCallback.
 * fillCommonFields adds app, device, locale and advertising identifiers to a JSON object. The
 * getters and setters keep small string values in PreferenceStore under short keys, with careqi
 * and careqs growing as @-separated lists.
 */
package defaultpackage;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.os.ConfigurationCompat;
import android.support.v4.os.LocaleListCompat;
import android.text.TextUtils;

import com.ox.component.utils.thread.ThreadPool;
import com.dorbetor.base.http.HttpUtil;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Reporter {

    /**
     * Must be set through setBaseUrl before any request; otherwise string concatenation puts the
     * text null at the start of the URL.
     */
    private static String baseUrl;

    public static void setBaseUrl(String baseUrl) {
        Reporter.baseUrl = baseUrl;
    }

    public static void postReport(final Map<String, String> args) {
        ThreadPool.runOnNonUIThread(new PostReportTask(args));
    }

    public static void postEvent(final String eventCategory, final String eventAction, final String eventLabel, final String eventValue) {
        ThreadPool.runOnNonUIThread(new PostEventTask(eventCategory, eventAction, eventLabel, eventValue));
    }

    public static void postLaunch() {
        ThreadPool.runOnNonUIThread(new PostLaunchTask());
    }

    static void sendRequest(String postArgs, final String urlPostfix) {
        String url = baseUrl + urlPostfix;
        // Test mode logs the full URL and body.
        if (SdkCore.TestUserHelper.isTestMode()) {
            Logger.log("sub","" + url + " : " + postArgs);
        }
        HttpUtil httpUtil = new HttpUtil(url, HttpUtil.RequestMethod.POST);
        httpUtil.setJsonBody(true);
        httpUtil.setBody(postArgs);
        httpUtil.setCallback(new ReportResponseCallback(urlPostfix, postArgs));
        httpUtil.setCallbackOnUiDeferred(true);
    }


    /**
     * Each field is put in turn, so a JSONException skips the remaining fields and is only
     * printed, while the object keeps what was added before it. The context is cast to Application
     * for the advertising ID, so AppContext must return the Application.
     */
    static void fillCommonFields(JSONObject out) {
        Context context = AppContext.getContext();
        try {
            out.put("package_name", context.getApplicationInfo().packageName);
            out.put("version", getVersionName(context));
            out.put("android_id", DeviceIdHelper.getDeviceId(context));
            out.put("system", getOsVersion());
            out.put("country", CountryHelper.getCountry2());
            out.put("build_id", android.os.Build.ID);
            out.put("build_model", Build.MODEL);
            out.put("language_country", getLanguageCountry());
            // Milliseconds since the epoch, taken when the fields are filled.
            out.put("event_timestamp", System.currentTimeMillis());
            out.put("rdid_advertisingid", SourceReporter.getAdvertisingId((Application) context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        // Falls back to the numeric SDK level when the release string is empty.
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Integer.toString(android.os.Build.VERSION.SDK_INT);
        }
        return osVersion;
    }

    private static String getLanguageCountry() {
        String localeStr = "";
        // Uses the first system locale, e.g. en_US, and falls back to the default locale if the
        // list is empty or yields an empty string.
        LocaleListCompat localeList = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        if (!localeList.isEmpty()) {
            Locale locale = localeList.get(0);
            if (locale != null) {
                localeStr = locale.toString();
            }
        }
        if (TextUtils.isEmpty(localeStr)) {
            localeStr = Locale.getDefault().toString();
        }
        return localeStr;
    }

    static void setChannel(String channel) {
        PreferenceStore.getInstance().put("chan", channel);
    }

    static String getChannel() {
        return PreferenceStore.getInstance().get("chan", "");
    }

    static void setMessage(String message) {
        PreferenceStore.getInstance().put("mesr", message);
    }

    static String getMessage() {
        String message = PreferenceStore.getInstance().get("mesr", "");
        // An empty stored value falls back to the UTM source from UtmSourceTracker.
        if (TextUtils.isEmpty(message)) {
            message = UtmSourceTracker.getInstance().getUtmSource();
        }
        return message;
    }

    static void setCamera(String camera) {
        PreferenceStore.getInstance().put("cam", camera);
    }

    static String getCamera() {
        return PreferenceStore.getInstance().get("cam", "");
    }

    static void setAds(String ads) {
        PreferenceStore.getInstance().put("ads", ads);
    }

    static String getAds() {
        return PreferenceStore.getInstance().get("ads", "");
    }

    static void setAdInfo(String adInfo) {
        PreferenceStore.getInstance().put("adi", adInfo);
    }

    static String getAdInfo() {
        return PreferenceStore.getInstance().get("adi", "");
    }

    /**
     * Stores an empty string, which appendCareqi then treats as nothing to append to.
     */
    static void clearCareqi() {
        PreferenceStore.getInstance().put("careqi", "");
    }

    static void appendCareqi(String careqi) {
        String old = getCareqi();
        // A stored value that is empty or only @ signs is replaced rather than appended to;
        // otherwise the new value is joined with @, so a then b gives a@b.
        if (TextUtils.isEmpty(old)
                || TextUtils.isEmpty(old.replace("@", ""))) {
            PreferenceStore.getInstance().put("careqi", careqi);
        } else {
            String newCareqi = old + "@" + careqi;
            PreferenceStore.getInstance().put("careqi", newCareqi);
        }
    }

    static String getCareqi() {
        return PreferenceStore.getInstance().get("careqi", "");
    }

    static void clearCareqs() {
        PreferenceStore.getInstance().put("careqs", "");
    }

    static void appendCareqs(String careqs) {
        String old = getCareqs();
        // Same rule as appendCareqi, applied to the careqs key.
        if (TextUtils.isEmpty(old)
                || TextUtils.isEmpty(old.replace("@", ""))) {
            PreferenceStore.getInstance().put("careqs", careqs);
        } else {
            String newCareqs = old + "@" + careqs;
            PreferenceStore.getInstance().put("careqs", newCareqs);
        }
    }

    static String getCareqs() {
        return PreferenceStore.getInstance().get("careqs", "");
    }

    /**
     * Synchronizes on the context around the package manager lookup; any exception, including a
     * missing package, returns 0.0.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo pi;
            synchronized (context) {
                pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
            return pi.versionName;

        } catch (Exception e) {
            return "0.0";

        }
    }

    /**
     * True only when an active network exists and reports being connected; a null context, a
     * missing service or any exception gives false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        try {
            if (context == null) {
                return false;
            }
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
