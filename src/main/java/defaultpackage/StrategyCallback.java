package defaultpackage;

import android.util.SparseBooleanArray;

import com.dorbetor.sdk.StrategyError;
import com.dorbetor.sdk.StrategyListener;
import com.umeng.statistics.StatisticsUtils;

import org.json.JSONObject;

/**
 * Receives the answer to one StrategyManager request: the strategies are cached and broadcast by
 * the manager; a failure leaves the cached ones as they are.
 */
class StrategyCallback implements StrategyListener {
    private final StrategyManager manager;
    private final int[] funIds;

    StrategyCallback(StrategyManager manager, int[] funIds) {
        this.manager = manager;
        this.funIds = funIds;
    }

    @Override
    public void onSuccess(JSONObject response) {
        SparseBooleanArray reqStatus = new SparseBooleanArray();
        manager.parseStrategies(response, reqStatus);
        for (int funId : funIds) {
            // Requested ids that came back without configs, or not at all, are counted as empty.
            if (!reqStatus.get(funId, false)) {
                StatisticsUtils.statisics("fun", "strategy", new String[]{"empty", String.valueOf(funId)});
            }
        }
    }

    @Override
    public void onFailure(StrategyError error) {
        StatisticsUtils.statisics("fun", "strategy", new String[]{"error", String.valueOf(error.getErrorCode())});
    }
}
