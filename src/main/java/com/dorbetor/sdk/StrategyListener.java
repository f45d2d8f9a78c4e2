package com.dorbetor.sdk;

import org.json.JSONObject;

/**
 * Told once per strategy request: the parsed answer of the strategy server, or why it failed.
 */
public interface StrategyListener {
    void onSuccess(JSONObject response);

    void onFailure(StrategyError error);
}
