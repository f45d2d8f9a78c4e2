/*
 * Remembers a buying user's source string and integer buy type, saved in PreferenceStore under
 * "BUM_k_b_u_t" as "type_source". The constructor restores both from that entry. recordBuyUser
 * updates and saves them, sends them to StrategySdk and StatisticsUtils, reports receiver
 * attribution once, notifies the listeners and sets the Flurry age from getRetentionDays. The
 * query methods classify the stored type, with -1 and 0 treated as unpaid.
 */
package defaultpackage;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.dorbetor.sdk.StrategySdk;
import com.umeng.statistics.StatisticsUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class UtmSourceTracker {
    private static UtmSourceTracker instance;
    private ArrayList<BuyUserListener> listeners = new ArrayList<>();
    /**
     * Stays -1 until a type is recorded or restored; isPaidUser treats -1 and 0 as unpaid.
     */
    private int buyType = -1;
    private String utmSource = "unknown";
    /**
     * Read from DebugFlags once, at class load; setDebugEnabled overrides it.
     */
    public static boolean debugEnabled = DebugFlags.isEnabled();

    /**
     * 买量用户监听器
     */
    public interface BuyUserListener {
        void onSourceChanged(String source, int type);
    }

    public static synchronized UtmSourceTracker getInstance() {
        if (instance == null) {
            instance = new UtmSourceTracker();
        }
        return instance;
    }


    /**
     * 设置是否开启 debug 日志
     *
     * @param debug 是否开启debug 日志
     */
    public static void setDebugEnabled(boolean debug) {
        debugEnabled = debug;
    }

    private UtmSourceTracker() {
        // If parsing fails, the defaults stay, though buyType may already be set. Everything
        // after the first underscore comes back as the source.
        String value = PreferenceStore.getInstance().getString("BUM_k_b_u_t", "");
        if (!TextUtils.isEmpty(value)) {
            try {
                String[] datas = value.split("_", 2);
                buyType = Integer.parseInt(datas[0]);
                utmSource = datas[1];
            } catch (Throwable throwable) {
                // 忽略格式不正确的缓存值
            }
        }
    }

    /**
     * 注册监听器并初始化来源上报
     */
    public void init(Application application, String productId, BuyUserListener listener) {
        listeners.add(listener);
        SourceReporter.init(application,productId);
    }

    public void addListener(BuyUserListener listener) {
        listeners.add(listener);
    }

    /**
     * 记录购买用户的source信息 和购买方式
     *
     * @param context 上下文环境
     * @param source  购买的渠道来源
     * @param type    获取订阅状态类型
     */
    public void recordBuyUser(Context context, String source, int type) {
        // In test mode, a user already recorded as paid is not downgraded: a new type of -1 or 0
        // returns here with nothing saved or reported.
        if(SdkCore.TestUserHelper.isTestMode() && isPaidUser() && (type == -1 || type == 0)) {
            //测试模式下的用户
            return;
        }
        utmSource = source;
        buyType = type;
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale; type 2 with source
        // "fb" is stored as "2_fb".
        String value = String.format(Locale.ENGLISH,"%d_%s",buyType,utmSource);
        PreferenceStore.getInstance().putString("BUM_k_b_u_t", value);
        // This check runs after buyType is updated, so it reflects the new type.
        if (isPaidUser()) {
            StrategySdk.getInstance(AppContext.getContext()).setUtmSource(source);
        }
        // 用户属性
        StatisticsUtils.updateUserProperty("buy_user",source);
        // 事件
        StatisticsUtils.statisics("fun","buyuser",new String[]{"source",source,"type",value});

        String receiverSource = StrategySdk.getInstance(AppContext.getContext()).getUtmSourceReceiver();
        // Empty receiver values become the text "null", so the joined attribution strings below
        // keep all their underscore-separated fields.
        if (TextUtils.isEmpty(receiverSource)) {
            receiverSource = "null";
        }

        String receiverMedium = StrategySdk.getInstance(AppContext.getContext()).getUtmMediumReceiver();
        if (TextUtils.isEmpty(receiverMedium)) {
            receiverMedium = "null";
        }

        String receiverTerm = StrategySdk.getInstance(AppContext.getContext()).getUtmTermReceiver();
        if (TextUtils.isEmpty(receiverTerm)) {
            receiverTerm = "null";
        }

        String receiverContent = StrategySdk.getInstance(AppContext.getContext()).getUtmContentReceiver();
        if (TextUtils.isEmpty(receiverContent)) {
            receiverContent = "null";
        }

        String receiverCampaign = StrategySdk.getInstance(AppContext.getContext()).getUtmCampaignReceiver();
        if (TextUtils.isEmpty(receiverCampaign)) {
            receiverCampaign = "null";
        }

        String receiverGclid = StrategySdk.getInstance(AppContext.getContext()).getGclidReceiver();
        if (TextUtils.isEmpty(receiverGclid)) {
            receiverGclid = "null";
        }

        // 吧receiver 来源统计一把
        if (PreferenceStore.getInstance().getBoolean("has_not_statistic_af_source", true)) {
            PreferenceStore.getInstance().putBoolean("has_not_statistic_af_source", false);
            StatisticsUtils.statisics("fun","pay",new String[]{"subscribenew","af_" + receiverSource + "_" + source});

            String sp_af_campaign = PreferenceStore.getInstance().getString("sp_af_campaign", "");
            // Joins receiver source, medium, term, content, campaign and gclid with the recorded
            // source and the stored sp_af_campaign value, using "null" for an empty campaign.
            StatisticsUtils.statisics("fun","pay",new String[]{"subscribenew",receiverSource + "_" + receiverMedium + "_" + receiverTerm
                    + "_" + receiverContent + "_" + receiverCampaign + "_" + receiverGclid + "_" + source + "_" +
                    (TextUtils.isEmpty(sp_af_campaign) ? "null" : sp_af_campaign)});
        }

        // Listeners run synchronously on the caller's thread, in the order they were added.
        for (BuyUserListener listener : listeners) {
            listener.onSourceChanged(source, type);
        }

        // Uses the type just recorded; for type 1, Flurry gets 28.
        int age = getRetentionDays();
        FlurryAgent.setAge(age);
    }

    public String getUtmSource() {
        return utmSource;
    }

    public int getBuyType() {
        return buyType;
    }

    /**
     * 按购买类型返回上报给 Flurry 的年龄值
     * @return 返回对应的值
     */
    public int getRetentionDays() {
        // Unknown types fall to 15, as -1 does; for example, 2 gives 45 and 99 gives 60.
        switch (buyType) {
            case 0:
                return 21;
            case 1:
                return 28;
            case 2:
                return 45;
            case 99:
                return 60;
            case -1:
            default:
                return 15;
        }
    }


    /**
     * 是否是付费用户，购买类型为 0 或 -1 时返回false
     * @return 是 true | 否 false
     */
    public boolean isPaidUser() {
        return buyType != -1 && buyType != 0;
    }

    /**
     * 判断来源是否有效；购买类型为 -1 时，来源不是 google / google-play 才视为有效
     */
    public boolean isSourceValid() {
        // Type 0 is never valid, and any type other than 0 and -1 always is.
        boolean isFree = buyType == 0 || buyType == -1;
        // For -1 the answer depends on the StrategySdk receiver source: "google" or "google-play"
        // makes it invalid, and anything else, including empty, makes it valid.
        if (buyType == -1) {
            String source = StrategySdk.getInstance(AppContext.getContext()).getUtmSourceReceiver();
            isFree = TextUtils.equals("google",source) || TextUtils.equals("google-play",source);
        }
        return !isFree;
    }
}
