// Stand-in for the AppsFlyer attribution SDK's conversion listener interface.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAttributionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);
}
