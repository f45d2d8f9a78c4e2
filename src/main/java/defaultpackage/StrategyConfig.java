package defaultpackage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One function's strategy as the strategy server sends it under "service_<id>": group and plan
 * ids, the zone code and a list of configs. Subclasses say how each config is read, through
 * parseConfig (or parse, for Data configs).
 */
public abstract class StrategyConfig<T extends StrategyConfig.Config> {
    private int funId;
    private int groupId;
    private int planId;
    private String zoneCode;
    private List<T> configs = Collections.emptyList();

    /**
     * Builds a cls from the service JSON; null when the class can't be made or the JSON is bad.
     */
    public static <S extends StrategyConfig> S create(int funId, String json, Class<S> cls) {
        try {
            StrategyConfig strategy = cls.newInstance();
            strategy.funId = funId;
            strategy.read(new JSONObject(json));
            return cls.cast(strategy);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void read(JSONObject json) {
        groupId = json.optInt("group_id");
        planId = json.optInt("plan_id");
        zoneCode = json.optString("zc", "");
        List<T> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("configs");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    Config config = parseConfig(item);
                    if (config != null) {
                        list.add((T) config);
                    }
                }
            }
        }
        configs = list;
    }

    protected Config parseConfig(JSONObject json) {
        return parse(json);
    }

    protected Data parse(JSONObject json) {
        Data data = new Data();
        data.parseFields(json);
        return data;
    }

    public int getFunId() {
        return funId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getPlanId() {
        return planId;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    /**
     * The first config, or null when the strategy has none.
     */
    public T getConfig() {
        return configs.isEmpty() ? null : configs.get(0);
    }

    public List<T> getConfigs() {
        return configs;
    }

    /**
     * One entry of "configs"; subclasses read their own fields in parseJson.
     */
    public static class Config {
        private int configId;

        protected void parseJson(JSONObject json) {
            configId = json.optInt("config_id");
        }

        public int getConfigId() {
            return configId;
        }
    }

    /**
     * A config read through parseFields.
     */
    public static class Data extends Config {
        protected void parseFields(JSONObject json) {
            parseJson(json);
        }
    }
}
