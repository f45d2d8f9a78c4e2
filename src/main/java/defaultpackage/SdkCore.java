/*
 * Singleton that sets the SDK up for an application. init stores the config, starts the strategy
 * SDK when a URL is given, configures StrategyManager and registers a schedule-job receiver. In
 * the main process it also queues a background buy-user check, and it then installs itself as
 * crash listener. Counters kept in PreferenceStore track accumulated run time and per-version and
 * install times, from which detectUserType classifies the user for reportInit. The nested
 * TestUserHelper loads key=value test settings from a file on external storage. handleCrash
 * returns true for certain stack-trace signatures after an optional external listener gets first
 * chance.
 */
package defaultpackage;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ox.component.service.ScheduleJobService;
import com.ox.component.utils.thread.ThreadPool;
import com.dorbetor.sdk.StrategySdk;
import com.umeng.statistics.StatisticsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkCore implements CrashHandler.CrashListener {
    /**
     * Base preference key. With a version suffix it stores that version's first-run time; on its
     * own it stores the install time.
     */
    public static String FIRST_INSTALL_KEY = "APP_FIRST_INSTALL";
    /**
     * Created by init and read by getInstance and TestUserHelper.isTestMode; it is null until init
     * runs.
     */
    static SdkCore instance;
    private static String TAG = "defaultpackage.hnn";
    @Deprecated
    private static long bootTimestamp = -1;
    Application application;
    SdkConfig config;
    private CrashHandler.CrashListener externalCrashHandler;
    private long installTime;
    /**
     * Stays at the default 0 until detectUserType runs, so reportInit called earlier would report
     * a new user.
     */
    private int userType;
    private long versionFirstTime;

    /**
     * Static holder for test settings read from a key=value file; its maps and strings stay null
     * until loadTestConfig runs.
     */
    public static class TestUserHelper {
        private static String testChannel;
        /**
         * isTestMode treats null as not yet loaded and otherwise returns element 0.
         */
        static boolean[] sReady;
        private static boolean superAdTestEnabled;
        private static String testStrategy;
        private static Map<String, String> testParams;

        /**
         * Returns the file named by the char codes below in the external storage root. It returns
         * null if the file cannot be built, is missing or is not a regular file.
         */
        public static File getTestUserFile() {
            File file = null;
            try {
                // the file name is assembled from char codes
                int[] chars = {115, 117, 112, 101, 114, 84, 101, 115, 116, 85, 115, 101, 114};
                String name = "";
                int length = chars.length;
                for (int i = 0; i < length; i++) {
                    name = name + (char) chars[i];
                }
                file = new File(Environment.getExternalStorageDirectory(), name);
            } catch (Throwable th) {
            }
            if (file == null || !file.exists() || !file.isFile()) {
                return null;
            }
            return file;
        }

        /**
         * Uses the same name as getTestUserFile but under this package's Android/data folder, and
         * is used when write-storage permission is missing. Errors while building the path are
         * printed and give null.
         */
        public static File getTestUserFileInAppDir() {
            File file;
            try {
                int[] chars = {115, 117, 112, 101, 114, 84, 101, 115, 116, 85, 115, 101, 114};
                String name = "";
                int length = chars.length;
                for (int i = 0; i < length; i++) {
                    name = name + (char) chars[i];
                }
                file = new File(
                        Environment.getExternalStorageDirectory() + "/Android/data/" + AppContext.getPackageName2(),
                        name);
            } catch (Throwable th) {
                th.printStackTrace();
                file = null;
            }
            if (file == null || !file.exists() || !file.isFile()) {
                return null;
            }
            return file;
        }

        public static File getSuperAdTestUserFile() {
            File file = null;
            try {
                file = new File(Environment.getExternalStorageDirectory(), "superAdTestUser");
            } catch (Throwable th) {
            }
            if (file == null || !file.exists() || !file.isFile()) {
                return null;
            }
            return file;
        }

        /**
         * A config that forbids testing decides at once. Otherwise the first call finds sReady
         * null, queues TestConfigLoadTask on a worker thread and returns false, so callers see
         * false until loading has filled sReady.
         */
        public static boolean isTestMode() {
            if (SdkCore.instance != null) {
                if (SdkCore.instance.config != null && !SdkCore.instance.config.isTestAllowed()) {
                    return false;
                }
            }
            if (sReady != null) {
                return sReady[0];
            }
            ThreadPool.runOnNonUIThread(new TestConfigLoadTask());
            return false;
        }

        /**
         * Chooses the file location by write-storage permission, then reads the file line by line.
         * Returns true after a full read, and false when no file is found or reading fails,
         * showing a toast with the error.
         */
        static boolean loadTestConfig(Context context) {
            File testUserFile;
            if (ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                testUserFile = getTestUserFileInAppDir();
            } else {
                testUserFile = getTestUserFile();
            }
            if (testUserFile == null) {
                return false;
            }
            // The super-ad flag comes only from whether that second file exists, not from anything
            // inside it.
            superAdTestEnabled = getSuperAdTestUserFile() != null;
            // testParams is replaced on each load, so values from an earlier load are dropped.
            testParams = new HashMap<>();
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(testUserFile));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    readLine = readLine.trim();
                    if (!(readLine.startsWith("#") || TextUtils.isEmpty(readLine))) {
                        // Blank and # lines were skipped above. Here "a = b" gives [a, b], while
                        // "a=b=c" gives three parts and is ignored, because only exact two-part
                        // splits are kept.
                        String[] split = TextUtils.split(readLine, "\\s*=\\s*");
                        if (split != null && split.length == 2) {
                            testParams.put(split[0].trim(), split[1].trim());
                            // A media_source of google or google-play, in any case, maps to
                            // channel google; any other value becomes the channel as written.
                            // Either way a short toast shows the result.
                            if (TextUtils.equals("media_source", split[0])) {
                                String str;
                                if (TextUtils.isEmpty(split[1]) || "google".equalsIgnoreCase(split[1])
                                        || "google-play".equalsIgnoreCase(split[1])) {
                                    str = "test:user, default channel:google";
                                    testChannel = "google";
                                } else {
                                    str = "test:user(" + split[1] + ")";
                                    testChannel = split[1];
                                }
                                Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            } else if (TextUtils.equals("strategy", split[0]) && !TextUtils.isEmpty(split[1])) {
                                // The strategy value is kept only if it parses as a JSON object;
                                // otherwise the error is toasted and the previous value stays.
                                try {
                                    new JSONObject(split[1]);
                                    testStrategy = split[1];
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast toast = Toast.makeText(context, "strategy test error\uff1a" + e.toString(), Toast.LENGTH_LONG);
                                    toast.show();
                                    VdsAgent.showToast(toast);
                                }
                            }
                        }
                    }
                }
                return true;
            } catch (FileNotFoundException e3) {
                e3.printStackTrace();
                Toast toast = Toast.makeText(context, "test error\uff1a" + e3.toString(), Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                return false;
            } catch (IOException e5) {
                e5.printStackTrace();
                Toast toast = Toast.makeText(context, "test error\uff1a" + e5.toString(), Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                return false;
            } catch (Throwable th) {
                th.printStackTrace();
                Toast toast = Toast.makeText(context, "test error\uff1a" + th.toString(), Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                return false;
            } finally {
                // The reader is closed on every path, including the early returns from the catch
                // blocks.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
            }
        }

        public static String getTestParam(String str) {
            // Returns null both before any load and for a missing key.
            return testParams != null ? testParams.get(str) : null;
        }

        public static boolean getTestBoolean(String str, boolean z) {
            String testParam = getTestParam(str);
            // Only the exact strings true and false override the default; a missing or different
            // value returns z.
            if (TextUtils.equals(testParam, "false")) {
                return false;
            }
            return TextUtils.equals(testParam, "true") ? true : z;
        }

        public static String getTestChannel() {
            return testChannel;
        }

        public static void showTestToast(Context context, String str) {
            // Runs a ReferrerBroadcastTask built from the text and context as a UI-thread task.
            ThreadPool.runUITask(new ReferrerBroadcastTask(str, context));
        }
    }

    private SdkCore(Application application) {
        this.application = application;
        // Building the singleton also adds the time elapsed since the last saved point to the
        // stored run-time total.
        saveRunTime();
    }

    public static SdkCore getInstance() {
        if (instance != null) {
            return instance;
        }
        // Throws rather than creating an instance, so init must run first.
        throw new RuntimeException("Must first call setup");
    }

    public static void init(Application application, SdkConfig sdkConfig, UtmSourceTracker.BuyUserListener buyUserListener) {
        // Because isTestMode returns false until its file has loaded, this sub-process refusal
        // applies only after loading. The instance is created only once, but the receiver, config
        // and managers are set up again on every call.
        if (!NetworkChecker.isMainProcess(application) && TestUserHelper.isTestMode() && instance == null) {
            throw new RuntimeException("Can't setup in sub process");
        }
        if (instance == null) {
            instance = new SdkCore(application);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppContext.getPackageName2() + ".schedulejbo.action");
        AppContext.getContext().registerReceiver(new ScheduleJobService.SchelduleJobReceiver(), intentFilter);
        instance.config = sdkConfig;
        String appKey = sdkConfig.getAppKey();
        String strategyUrl = sdkConfig.getStrategyUrl();
        // A missing strategy URL is fatal only in test mode; otherwise the strategy SDK is simply
        // not started.
        if (TextUtils.isEmpty(strategyUrl)) {
            if (TestUserHelper.isTestMode()) {
                throw new RuntimeException("strategy url is null");
            }
        } else {
            StrategySdk.getInstance(application).initSdk(strategyUrl);
        }
        int entranceId = sdkConfig.getEntranceId();
        StrategyManager.getInstance().init(appKey, entranceId, new int[]{sdkConfig.getFunId()});
        if (NetworkChecker.isMainProcess(instance.application)) {
            ScheduleJobService.init(instance.application);
            // The install time is known only once detectUserType has run, so BuyUserCheckTask adds
            // the run-time statistics job.
            ThreadPool.runOnNonUIThread(new BuyUserCheckTask(buyUserListener));
        }
        CrashHandler.install(instance);
    }

    public void setExternalCrashHandler(CrashHandler.CrashListener crashListener) {
        this.externalCrashHandler = crashListener;
    }

    /**
     * Sends the init events, then one user-type event chosen by userType, so detectUserType must
     * run first. New users also get their install date formatted as yyyyMMdd in the Asia/Shanghai
     * zone.
     */
    final void reportInit() {
        StatisticsUtils.statisics("ad", "init", new String[0]);
        new StatisticsTask(this, 2).execute();
        if (this.userType == 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            StatisticsUtils.statisics("fun", "new_user",
                    new String[]{"install_time", simpleDateFormat.format(new Date(this.installTime))});
        } else if (this.userType == 1) {
            StatisticsUtils.statisics("fun", "update_user", new String[0]);
        } else {
            StatisticsUtils.statisics("fun", "old_user", new String[0]);
        }
    }

    public SdkConfig getConfig() {
        return this.config;
    }

    public int getVersionCode() {
        try {
            return DeviceIdHelper.getVersionCode(AppContext.getContext());
        } catch (RuntimeException e) {
            // Yields -1 when the lookup throws a runtime exception.
            return -1;
        }
    }

    public int getUserType() {
        return this.userType;
    }

    // 0 = new user, 1 = updated user, 2 = old user
    final void detectUserType() {
        // Starts as old. A missing per-version time changes this to updated, and a missing install
        // time changes it again to new.
        this.userType = 2;
        PreferenceStore instance = PreferenceStore.getInstance();
        // For example, version 12 gives the key APP_FIRST_INSTALL_12; reading 0 means this version
        // has not run before.
        String str = FIRST_INSTALL_KEY + "_" + getVersionCode();
        this.versionFirstTime = instance.getLong(str, 0);
        if (this.versionFirstTime == 0) {
            this.userType = 1;
            this.versionFirstTime = System.currentTimeMillis();
            // Only the main process writes these times, so other processes read them without
            // saving their own.
            if (NetworkChecker.isMainProcess(this.application)) {
                PreferenceStore.getInstance().putLong(str, this.versionFirstTime);
            }
        }
        // With no stored install time, scans the per-version keys from 0 up to below the current
        // version and takes the first nonzero one. For example, version 5 with only
        // APP_FIRST_INSTALL_3 set copies that time. A version of -1 skips the scan.
        this.installTime = instance.getLong(FIRST_INSTALL_KEY, 0);
        if (this.installTime == 0) {
            for (int i = 0; i < getVersionCode(); i++) {
                String str2 = FIRST_INSTALL_KEY + "_" + i;
                this.installTime = PreferenceStore.getInstance().getLong(str2, 0);
                if (this.installTime != 0) {
                    if (NetworkChecker.isMainProcess(this.application)) {
                        PreferenceStore.getInstance().putLong(FIRST_INSTALL_KEY, this.installTime);
                    }
                    break;
                }
            }
        }
        // Still 0 means no earlier version ever ran, so this is a new user. The current
        // elapsedRealtime is stored as the new baseline for saveRunTime.
        if (this.installTime == 0) {
            this.userType = 0;
            this.installTime = System.currentTimeMillis();
            if (NetworkChecker.isMainProcess(this.application)) {
                PreferenceStore.getInstance().putLong(FIRST_INSTALL_KEY, this.installTime);
            }
            long elapsedRealtime = SystemClock.elapsedRealtime();
            PreferenceStore.getInstance().putLong("C_l_r_b_t", elapsedRealtime);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        StatisticsUtils.updateUserProperty("install_time",
                simpleDateFormat.format(new Date(this.installTime)));
    }

    public long getInstallTime() {
        return this.installTime;
    }

    // adds the time elapsed since the last saved elapsedRealtime to the stored total
    public void saveRunTime() {
        long j = 0;
        long j2 = PreferenceStore.getInstance().getLong("C_S_R_T", 0);
        long j3 = PreferenceStore.getInstance().getLong("C_l_r_b_t", 0);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // A negative gap, as after a reboot resets elapsedRealtime, counts as 0. For example, a
        // stored total of 5000, a baseline of 2000 and a current value of 3500 give a new total of
        // 6500.
        long j4 = elapsedRealtime - j3;
        if (j4 >= 0) {
            j = j4;
        }
        PreferenceStore.getInstance().putLong("C_S_R_T", j + j2);
        // Saving a new baseline on every call means each interval is counted only once.
        PreferenceStore.getInstance().putLong("C_l_r_b_t", elapsedRealtime);
        if (DebugFlags.isDebug() || TestUserHelper.isTestMode()) {
            Logger.d(TAG, "save system run time: " + (j + j2));
        }
    }

    public boolean hasRunLongerThan(long j) {
        // The total is updated first so that it includes time up to now; the comparison is
        // strictly greater.
        saveRunTime();
        return PreferenceStore.getInstance().getLong("C_S_R_T", 0) > j;
    }

    public boolean isSdkEnabled() {
        return UtmSourceTracker.getInstance().isSourceValid();
    }

    public String getChannelId() {
        return UtmSourceTracker.getInstance().getUtmSource();
    }

    @Override
    public boolean handleCrash(Thread thread, Throwable th) {
        // If an external listener returns true, that result is used. Otherwise true is returned
        // only for the stack-trace patterns below, and everything else returns false.
        if (this.externalCrashHandler != null && this.externalCrashHandler.handleCrash(thread, th)) {
            return true;
        }
        if (th instanceof RuntimeException) {
            String stackTrace = CrashHandler.getStackTrace(th);
            // RuntimeExceptions are claimed when either activity-start message appears together
            // with the listed package string, or when the ActivityClientRecord.activity text
            // appears.
            if ((stackTrace.contains("Unable to start activity ComponentInfo")
                    || stackTrace.contains("Only fullscreen activities can request orientation"))
                    && stackTrace.contains("com.google.android.gms")) {
                return true;
            }
            if (stackTrace.contains("android.app.Activity android.app.ActivityThread$ActivityClientRecord.activity")) {
                return true;
            }
        }
        if (th instanceof IllegalStateException) {
            // Two trace forms are used: the one-argument form for the already-set message, and the
            // form with argument 0 for the package and class checks.
            String stackTrace2 = CrashHandler.getStackTrace(th, 0);
            if (CrashHandler.getStackTrace(th).contains("Results have already been set")
                    && stackTrace2.contains("com.google.android.gms")) {
                return true;
            }
            if (stackTrace2.contains("com.google.android.gms.common.internal.zzbs.zza")
                    || stackTrace2.contains("com.google.android.gms.common.internal.zzbo.zza")
                    || stackTrace2.contains("com.google.android.gms.common.internal.hi.J")
                    || stackTrace2.contains("com.google.android.gms.common.internal.li.J")) {
                return true;
            }
        }
        // RejectedExecutionException is claimed only when the 0 form of its trace contains the
        // listed package string.
        if ((th instanceof RejectedExecutionException)
                && CrashHandler.getStackTrace(th, 0).contains("com.facebook.ads")) {
            return true;
        }
        return false;
    }
}
