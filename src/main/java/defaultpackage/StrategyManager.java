/*
 * A singleton that fetches per-feature strategy JSON through the strategy SDK and caches it in a
 * soft-referenced map and in the "strategy" SharedPreferences. It builds typed StrategyConfig
 * objects from that JSON. init stores the app key and entrance id and records feature ids; refresh
 * and requestAll send one request covering every recorded id. parseStrategies caches each
 * service_<id> entry of a response and broadcasts it locally to receivers added with
 * registerRespondReceiver. getStrategy reads from the caches and, on a miss, triggers a refresh
 * and returns null for now. StrategyJob repeats refresh once more than eight hours have passed
 * since its last run.
 */
package defaultpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ox.component.service.ScheduleJobService;
import com.ox.component.utils.thread.ThreadPool;
import com.dorbetor.sdk.StrategyCfg;
import com.dorbetor.sdk.StrategyListener;
import com.dorbetor.sdk.StrategySdk;
import com.umeng.statistics.StatisticsUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyManager {

    static final String TAG = "defaultpackage.ahC";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile StrategyManager instance = null;

    private int entranceId;
    private String appKey;

    /**
     * Feature ids to request, added by init, addFunIds, registerRespondReceiver and cache misses
     * in getStrategyJson. No method removes them.
     */
    private Set<Integer> requestedFunIds = new HashSet<>();
    /**
     * Both caches are held by soft references, so the collector may clear them. Readers then
     * create an empty container and refill it from preferences.
     */
    private SoftReference<Map<String, String>> cacheMap = new SoftReference<>(null);
    private SoftReference<SparseArray<StrategyConfig>> configCache = new SoftReference<>(null);

    Context context;

    private StrategyManager() {
        this.context = AppContext.getContext();
    }

    public static StrategyManager getInstance() {
        if (instance == null) {
            synchronized (StrategyManager.class) {
                if (instance == null) {
                    instance = new StrategyManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param appKey     应用标示
     * @param entranceId 项目入口标示
     * @param funIds     功能标示
     */
    public void init(String appKey, int entranceId, int... funIds) {
        this.appKey = appKey;
        this.entranceId = entranceId;
        addFunIds(funIds);
        // The job runs off the UI thread. init must come before any load, because
        // loadStrategiesForEntrance does nothing while appKey is empty.
        ThreadPool.runOnNonUIThread(new JobScheduleTask(this));
    }

    private String buildServiceKey(int funId) {
        return "service_" + funId;
    }

    /**
     * Removes every "service_" occurrence and parses the rest: "service_12" gives 12, and a
     * non-numeric remainder gives 0.
     */
    public int parseServiceId(String key) {
        key = key.replace("service_", "");
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void addFunIds(int... funIds) {
        if (funIds == null || funIds.length <= 0) {
            return;
        }
        for (int id : funIds) {
            requestedFunIds.add(id);
        }
    }

    private void requestStrategies(boolean force, int... funIds) {
        // Records one statistics event per id, then sends a single combined request.
        for (int i : funIds) {
            StatisticsUtils.statisics("fun", "strategy", new String[]{"request", String.valueOf(i)});
        }
        StrategyCallback strategyCallback = new StrategyCallback(this, funIds);
        loadStrategies(strategyCallback, force, funIds);
    }

    /**
     * 刷新缓存并请求策略
     */
    public void refresh() {
        requestAll(false);
    }

    public void requestAll(boolean force) {
        if (requestedFunIds.size() == 0) {
            return;
        }
        // The set is copied into an array because the load methods take int varargs. An empty set
        // sends nothing.
        int[] funIds = new int[requestedFunIds.size()];
        int i = 0;
        for (Integer funId : requestedFunIds) {
            funIds[i++] = funId;
        }
        requestStrategies(force, funIds);
    }

    /**
     * @param listener 回调
     * @param force    是否强制刷新
     * @param funIds   功能标示
     */
    public void loadStrategies(StrategyListener listener, boolean force, int... funIds) {
        loadStrategiesForEntrance(entranceId, listener, force, funIds);
    }

    /**
     * @param entranceId 项目入口标示
     * @param listener   回调
     * @param force      是否强制刷新
     * @param funIds     功能标示
     */
    public void loadStrategiesForEntrance(int entranceId, StrategyListener listener, boolean force, int... funIds) {
        // Returns without calling the listener when appKey is unset, no ids are given, or the
        // network is unavailable, so the caller gets no failure signal.
        if (TextUtils.isEmpty(appKey) || funIds == null || funIds.length == 0) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            return;
        }
        StrategyCfg cfg = new StrategyCfg(appKey, listener)
                .setEntranceId(entranceId)
                .setFunIds(funIds)
                .setForced(force);
        StrategySdk.getInstance(this.context).loadStrategyCfg(cfg);
    }

    /**
     * json字符串转换策略并缓存
     *
     * @param json      json原始串
     * @param reqStatus 功能是否获取到数据
     */
    void parseStrategies(JSONObject json, SparseBooleanArray reqStatus) {
        if (DebugFlags.isEnabled() || SdkCore.TestUserHelper.isTestMode()) {
            Logger.log(TAG, json.toString());
        }
        // The top-level "zc" value, or an empty string when absent, is copied into each service
        // object before caching, so every cached entry carries it.
        String _zc = json.optString("zc", "");
        String serviceStr;
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            // Only keys of the form service_<id> are handled; other keys and non-object values are
            // skipped.
            if (!key.startsWith("service_")) {
                continue;
            }
            try {
                JSONObject serviceJson = json.optJSONObject(key);
                if (serviceJson == null) {
                    continue;
                }
                serviceJson.put("zc", _zc);
                serviceStr = serviceJson.toString();
                // The entry is cached and persisted before the broadcast, so a receiver reading
                // getStrategyJson finds the new string. If the text after "service_" is not a
                // number, parseInt throws after caching: the entry is stored but neither broadcast
                // nor recorded in reqStatus.
                cacheStrategy(key, serviceStr, true);
                int strategyId = Integer.parseInt(key.substring("service_".length()));
                broadcastRespond(strategyId, serviceStr);

                JSONArray configs = serviceJson.optJSONArray("configs");
                // reqStatus records whether the feature returned at least one config. When it did,
                // a statistics event joins the strategy, group, plan and first config ids with
                // underscores, for example 5_2_7_31.
                if (configs == null || configs.length() == 0) {
                    reqStatus.put(strategyId, false);
                } else {
                    reqStatus.put(strategyId, true);
                    int groupId = serviceJson.optInt("group_id");
                    int planId = serviceJson.optInt("plan_id");
                    JSONObject config = configs.optJSONObject(0);
                    int configId = 0;
                    if (config != null) {
                        configId = config.optInt("config_id");
                    }
                    StatisticsUtils.statisics("fun", "strategy", new String[]{"id",
                            strategyId + "_" + groupId + "_" + planId + "_" + configId});
                }
            } catch (Exception e) {
                // Errors are caught per key, so one bad entry does not stop the loop. The toast
                // appears only in debug or test mode.
                e.printStackTrace();
                if (!DebugFlags.isEnabled() && !SdkCore.TestUserHelper.isTestMode()) {
                    continue;
                }
                Toast toast = Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }
    }

    /**
     * The action that receivers filter on; funId 7 gives "STRATEGY_RESPOND:7".
     */
    public static String buildRespondAction(int funId) {
        return "STRATEGY_RESPOND:" + funId;
    }

    private void broadcastRespond(int funId, String serviceStr) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        String action = buildRespondAction(funId);
        Intent intent = new Intent(action);
        intent.putExtra("STRATEGY_RESPOND_JSONSTR_KEY", serviceStr);
        intent.putExtra("STRATEGY_RESPOND_FUNID_KEY", funId);
        localBroadcastManager.sendBroadcast(intent);
    }

    public void registerRespondReceiver(int funId, BroadcastReceiver receiver) {
        // Also records funId so the next requestAll includes it. The receiver gets the JSON and id
        // extras that broadcastRespond puts on the intent.
        addFunIds(funId);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContext.getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(buildRespondAction(funId));
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * Writes to memory and, when persist is true, to preferences through apply. If a
     * StrategyConfig is already built for this id, it is rebuilt from the new JSON with the same
     * class; otherwise the next getStrategy builds one.
     */
    private void cacheStrategy(String key, String response, boolean persist) {
        Map<String, String> temp = cacheMap.get();
        if (temp == null) {
            temp = new HashMap<>();
            cacheMap = new SoftReference<>(temp);
        }
        temp.put(key, response);

        SparseArray<StrategyConfig> configMap = configCache.get();
        int funId = parseServiceId(key);
        // parseServiceId returns 0 for an unparseable key, so such keys never touch configCache.
        // If create returns null, the old config stays.
        if (funId != 0 && configMap != null) {
            StrategyConfig old = configMap.get(funId);
            if (old != null) {
                StrategyConfig instance = StrategyConfig.create(funId, response, old.getClass());
                if (instance != null) {
                    configMap.put(funId, instance);
                }
            }
        }

        if (persist) {
            SharedPreferences sp = context.getSharedPreferences("strategy", Context.MODE_PRIVATE);
            sp.edit().putString(key, response).apply();
        }
    }

    /**
     * 获取策略中的配置，可能因为网络延迟获取不到 {@link #getStrategy(int, Class) 当 T == null 时返回}
     *
     * @param funId     功能标示
     * @param cls       StrategyConfig 的子类
     * @param <TConfig> StrategyConfig 泛型：包含的配置类型
     * @param <T>       StrategyConfig 子类类型
     * @return 与 funId 对应的配置，或 null
     */
    public <TConfig extends StrategyConfig.Config, T extends StrategyConfig<TConfig>> TConfig getConfig(int funId, Class<T> cls) {
        T strategyConfig = getStrategy(funId, cls);
        return strategyConfig != null ? strategyConfig.getConfig() : null;
    }

    /**
     * 获取策略中的配置列表，可能因为网络延迟获取不到 {@link #getStrategy(int, Class) 当 T == null 时返回}
     *
     * @param funId     功能标示
     * @param cls       StrategyConfig 的子类
     * @param <TConfig> StrategyConfig 泛型：包含的配置类型
     * @param <T>       StrategyConfig 子类类型
     * @return 与 funId 对应的配置列表，或 null
     */
    public <TConfig extends StrategyConfig.Config, T extends StrategyConfig<TConfig>> List<TConfig> getConfigList(int funId, Class<T> cls) {
        T strategyConfig = getStrategy(funId, cls);
        return strategyConfig != null ? strategyConfig.getConfigs() : null;
    }

    /**
     * 获取策略，可能因为网络延迟获取不到或者请求来的数据和 {@code cls} 中定义的数据不匹配
     *
     * @param funId 功能标示
     * @param cls   StrategyConfig 的子类
     * @param <T>   StrategyConfig 子类类型
     * @return 与 funId 对应的策略，或 null
     */
    public <T extends StrategyConfig> T getStrategy(int funId, Class<T> cls) {
        // Looks in configCache first, then falls back to getStrategyJson. The class used first for
        // an id decides the stored object. A later call with a different class, compared by exact
        // name so subclasses also fail, gets null.
        SparseArray<StrategyConfig> configMap = configCache.get();
        if (configMap == null) {
            configMap = new SparseArray<>();
            configCache = new SoftReference<>(configMap);
        }

        StrategyConfig instance = configMap.get(funId);
        if (instance == null) {
            String json = getStrategyJson(funId);
            if (!TextUtils.isEmpty(json)) {
                instance = StrategyConfig.create(funId, json, cls);
                if (instance != null) {
                    configMap.put(funId, instance);
                }
            }
        }
        if (instance != null && !TextUtils.equals(instance.getClass().getName(), cls.getName())) {
            return null;
        }
        return (T) instance;
    }

    /**
     * 接口返回的原始数据，除非你真的需要处理接口返回的原始Json字符串，否则你应该使用
     * {@link #getStrategy(int, Class)} 或 {@link #getConfigList(int, Class)} 或
     * {@link #getConfig(int, Class)}
     *
     * @param funId 功能标示
     * @return funId对应的原始json字符串
     */
    @Deprecated
    public String getStrategyJson(int funId) {
        // Looks in the memory map, then in preferences, copying a hit into memory without writing
        // preferences again. On a miss it records the id, calls refresh and returns "" right away,
        // so data is there only after a response has been cached. Each miss sends another request.
        String strategyKey = buildServiceKey(funId);

        Map<String, String> temp = cacheMap.get();
        if (temp != null) {
            String cache = temp.get(strategyKey);
            if (cache != null) {
                return cache;
            }
        }

        SharedPreferences sp = context.getSharedPreferences("strategy", Context.MODE_PRIVATE);
        String json = sp.getString(strategyKey, null);
        if (json != null) {
            cacheStrategy(strategyKey, json, false);
            return json;
        }

        if (!requestedFunIds.contains(funId)) {
            requestedFunIds.add(funId);
        }
        refresh();
        return "";
    }

    public static class StrategyJob implements ScheduleJobService.Job {

        /**
         * Kept per instance and starts at 0, so the first canRun returns true; the value is not
         * saved across process restarts.
         */
        private long lastRunTime = 0L;

        @Override
        public void doJob() {
            Reporter.postLaunch();
            StrategyManager.getInstance().refresh();
            lastRunTime = System.currentTimeMillis();
        }

        @Override
        public boolean canRun() {
            long now = System.currentTimeMillis();
            // 28800000 ms is 8 hours, and the job runs only when strictly more than that has
            // passed since the last doJob.
            return now - lastRunTime > getIntervalTime();
        }

        @Override
        public long getIntervalTime() {
            return 28800000L;
        }
    }
}
