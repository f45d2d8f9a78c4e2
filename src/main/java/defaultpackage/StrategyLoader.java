package defaultpackage;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorbetor.base.http.HttpUtil;
import com.dorbetor.sdk.StrategyCfg;
import com.dorbetor.sdk.StrategyError;
import com.dorbetor.sdk.StrategyListener;
import com.dorbetor.sdk.StrategySdk;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Posts one strategy request (app key, function ids, entrance, utm source) to the strategy
 * server and hands the answer, a JSON object of "service_<id>" entries, to the request's
 * listener. The last good answer is kept under the request's key.
 */
public class StrategyLoader implements HttpUtil.Callback {
    private final Context context;
    private final StrategyCfg cfg;

    public StrategyLoader(Context context, StrategyCfg cfg) {
        this.context = context;
        this.cfg = cfg;
    }

    public void load() {
        String serverUrl = StrategySdk.getInstance(context).getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            deliverError(StrategyError.cloneError(StrategyError.INTERNAL_ERROR, "strategy url is empty"));
            return;
        }
        RequestParams params = new RequestParams()
                .put("app_key", cfg.getAppkey())
                .put("fun_ids", cfg.getFunIds())
                .put("entrance_id", cfg.getEntranceId())
                .put("utm_source", cfg.getUtmSource())
                .put("version_code", AppEnvUtils.getVersionCode(context))
                .put("sdk_version", StrategySdk.getVersionName())
                .put("pkg", context.getPackageName())
                .put("country", Locale.getDefault().getCountry())
                .put("language", Locale.getDefault().getLanguage())
                .put("os_version", Build.VERSION.SDK_INT)
                .put("forced", cfg.isForced());
        HttpUtil http = new HttpUtil(serverUrl, HttpUtil.RequestMethod.POST).setParams(params).setCallback(this);
        http.setCallbackOnUi(true);
    }

    @Override
    public void onSuccess(int code, String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (Exception e) {
            deliverError(StrategyError.cloneError(StrategyError.SERVER_ERROR, e.toString()));
            return;
        }
        StrategyPrefs.put(context, cfg.getKey(), response);
        if (cfg.getListener() != null) {
            cfg.getListener().onSuccess(json);
        }
    }

    /**
     * Code 0 means no answer came at all.
     */
    @Override
    public void onFailure(int code, Throwable error) {
        StrategyError base = code == 0 ? StrategyError.NETWORK_ERROR : StrategyError.SERVER_ERROR;
        deliverError(StrategyError.cloneError(base, String.valueOf(error)));
    }

    private void deliverError(StrategyError error) {
        StrategyListener listener = cfg.getListener();
        if (listener != null) {
            listener.onFailure(error);
        }
    }
}
