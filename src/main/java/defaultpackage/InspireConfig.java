package defaultpackage;

import org.json.JSONObject;

/**
 * Strategy 23: how a face report is unlocked. status and level pick the pay or ad path; unlockType
 * is the retain dialog's kind.
 */
public class InspireConfig extends StrategyConfig<InspireConfig.VipStatus> {

    @Override
    protected Config parseConfig(JSONObject json) {
        VipStatus status = new VipStatus();
        status.parseJson(json);
        return status;
    }

    public static class VipStatus extends StrategyConfig.Config {
        private int status;
        private int level;
        private int unlockType;

        @Override
        protected void parseJson(JSONObject json) {
            super.parseJson(json);
            status = json.optInt("status");
            level = json.optInt("level");
            unlockType = json.optInt("unlock_type");
        }

        public int getStatus() {
            return status;
        }

        public int getLevel() {
            return level;
        }

        public int getUnlockType() {
            return unlockType;
        }
    }
}
