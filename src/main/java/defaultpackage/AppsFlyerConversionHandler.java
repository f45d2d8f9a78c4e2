/*
 * Turns the AppsFlyer install attribution callback into a recorded install source.
 * onInstallConversionDataLoaded scans every key of the conversion map and keeps the fields it
 * needs. From them it resolves a media source name and a source type: 0 organic, 1 Facebook, 2
 * Google, 99 any other source, and -1 when there is no data. It then saves the campaign, calls
 * UtmSourceTracker.recordBuyUser, may post the raw map through Reporter, and hands a copy to
 * ConversionDataTask on a background thread. The failure callbacks only log, and install failures
 * are also sent as a statistics event.
 */
package defaultpackage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.ox.component.utils.thread.ThreadPool;
import com.umeng.statistics.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

final class AppsFlyerConversionHandler implements AppsFlyerConversionListener {
    /**
     * Application context handed to UtmSourceTracker.recordBuyUser in both the data and the
     * no-data branches.
     */
    final Context context;

    AppsFlyerConversionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
        // A null or empty map skips all parsing and records source "unknown" with type -1.
        if (conversionData != null && !conversionData.isEmpty()) {
            String mediaSource = "";
            String campaign = "";
            String adgroup = "";
            String adset = "";
            String agency = "";
            boolean needReport = false;
            boolean isFacebook = false;
            String campaignId = "";
            String campaignId_temp = "";
            String af_test_param = "";
            for (String key : conversionData.keySet()) {
                // Empty keys are skipped, and null or empty values become "", so the later equals
                // and startsWith calls never see null.
                if (!TextUtils.isEmpty(key)) {
                    String value = conversionData.get(key);
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                    }
                    Logger.log("AppsFlyerManager", "af: " + key + "=" + value);
                    if (key.equals("is_fb")) {
                        // The match ignores case, so "TRUE" and "true" both mark the install as
                        // Facebook.
                        isFacebook = Boolean.TRUE.toString().equalsIgnoreCase(value);
                    } else if (key.equals("campaign")) {
                        campaign = value;
                    } else if (key.equals("media_source")) {
                        mediaSource = value;
                    } else if (key.equals("adset")) {
                        adset = value;
                    } else if (key.equals("adgroup")) {
                        adgroup = value;
                    } else if (key.equals("agency")) {
                        // The literal string "null" from the map is treated as no agency.
                        agency = "null".equalsIgnoreCase(value) ? "" : value;
                    } else if (!key.equals("af_status")) {
                        if (key.equals("campaignid")) {
                            campaignId = value;
                        } else if (key.equals("campaign_id")) {
                            campaignId_temp = value;
                        } else if (key.equals("is_first_launch")) {
                            // Only an exact, case-sensitive "true" counts; any other value,
                            // including "TRUE", leaves needReport false.
                            needReport = TextUtils.equals(value, "true");
                        } else if (key.equals("af_test1")) {
                            af_test_param = value;
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(campaignId)) {
                TextUtils.isEmpty(campaignId_temp);
            }

            if (TextUtils.isEmpty(campaignId) && TextUtils.isEmpty(campaign)) {
                TextUtils.isEmpty(campaignId_temp);
            }

            // Defaults to 1, which the Facebook branch keeps.
            int source_type = 1;
            if (isFacebook || "Facebook Ads".equalsIgnoreCase(mediaSource)) {
                isFacebook = true;
            }
            // True when agency is empty or is the string "null" in any case.
            boolean isAdagencyEmpty = !TextUtils.isEmpty(agency) && !"null".equalsIgnoreCase(agency) ? false : true;
            // Google is chosen only when the install is not Facebook and either the source is
            // adwords or googleadwords_int, or an agency is set with no media source. For example,
            // agency "x" with an empty media source gives googleadwords_int with type 2.
            boolean isGoogle = !isFacebook && ("adwords".equalsIgnoreCase(mediaSource) || "googleadwords_int".equalsIgnoreCase(mediaSource) || !isAdagencyEmpty && TextUtils.isEmpty(mediaSource));

            if (TextUtils.isEmpty(adgroup)) {
                conversionData.get("adgroup_name");
            }

            if (TextUtils.isEmpty(adset)) {
                conversionData.get("adset_name");
            }

            if (isFacebook) {
                if ((!"Facebook Ads".equalsIgnoreCase(mediaSource) || !campaign.toLowerCase().startsWith("abcdefg"))
                        && "Facebook Ads".equalsIgnoreCase(mediaSource)) {
                    campaign.toLowerCase().startsWith("abcdefg");
                }

                // Facebook installs are always reported under this one source name, whatever the
                // map said.
                mediaSource = "Facebook Ads";
            } else if (isGoogle) {
                if (!"adwords".equalsIgnoreCase(mediaSource) && !"googleadwords_int".equalsIgnoreCase(mediaSource) && !isAdagencyEmpty) {
                    TextUtils.isEmpty(mediaSource);
                }

                mediaSource = "googleadwords_int";
                source_type = 2;
            } else if (TextUtils.isEmpty(mediaSource) || mediaSource.equalsIgnoreCase("google") || mediaSource.equalsIgnoreCase("google-play")) {
                mediaSource = "Organic";
                source_type = 0;
            } else {
                // Any other named source keeps its own name and gets type 99.
                source_type = 99;
            }

            // Only a non-empty campaign overwrites the stored value, so a later callback with no
            // campaign keeps the earlier one.
            if (!TextUtils.isEmpty(campaign)) {
                PreferenceStore.getInstance().putString("sp_af_campaign", campaign);
            }

            UtmSourceTracker.getInstance().recordBuyUser(this.context, mediaSource, source_type);
            // The raw map is posted only on a first launch or when af_test1 equals "test".
            if (needReport || TextUtils.equals("test", af_test_param)) {
                Reporter.postReport(conversionData);
            }

            Map<String, String> data = new HashMap<>();
            // A fresh HashMap copy is passed, so the background task works on its own map rather
            // than on the callback argument.
            data.putAll(conversionData);
            ThreadPool.runOnNonUIThread(new ConversionDataTask(this, data));
        } else {
            UtmSourceTracker.getInstance().recordBuyUser(this.context, "unknown", -1);
        }
    }

    @Override
    public void onInstallConversionFailure(String errorMessage) {
        String tag = "AppsFlyerManager";
        Log.e(tag, "error onInstallConversionFailure : " + errorMessage);
        // A null or empty message is sent as "ret_null", so the event always carries a value.
        StatisticsUtils.statisics("fun", "buyuser", new String[] {"error", TextUtils.isEmpty(errorMessage) ? "ret_null" : errorMessage});
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        String tag = "AppsFlyerManager";
        Log.d(tag, "error onAttributionFailure : " + errorMessage);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
    }

}
