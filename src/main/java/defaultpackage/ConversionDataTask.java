package defaultpackage;

import com.umeng.statistics.StatisticsUtils;

import java.util.Map;

/**
 * Reports the media source and campaign of the install attribution off the UI thread.
 */
class ConversionDataTask implements Runnable {
    final AppsFlyerConversionHandler handler;
    final Map<String, String> data;

    ConversionDataTask(AppsFlyerConversionHandler handler, Map<String, String> data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        StatisticsUtils.statisics("fun", "buyuser", new String[]{
                "media_source", String.valueOf(data.get("media_source")),
                "campaign", String.valueOf(data.get("campaign"))});
    }
}
