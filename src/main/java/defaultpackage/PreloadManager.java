/*
 * Singleton that reads a store config, downloads "preload-file" resources into PRELOAD_DIR and
 * records module names and beans by id. startPreload refreshes the config on a background thread
 * under a static lock, and only its first run calls preload(true). preload is also this object's
 * ConfigListener callback, since it registers itself on configLoader. Either preload branch ends
 * by posting the same netErr flag to the registered listeners on the UI thread, but only when the
 * config has children. Completed downloads are recorded in localPaths, and getLocalPath checks
 * that map before looking for hashed file names on disk.
 */
package defaultpackage;

import android.text.TextUtils;

import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.event.PreloadResDownloadFinishEvent;
import com.melbera.camera.preference.ChildProcessBroadcastReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.umeng.statistics.StatisticsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class PreloadManager implements PreloadConfig.ConfigListener {

    private static PreloadManager instance;
    /**
     * Read once at class load; when true, extra progress is logged.
     */
    private static final boolean debug = DebugFlags.isDebug() || SdkCore.TestUserHelper.isTestMode();
    /**
     * Evaluated at class load, so AppContext must already hold a context before this class is
     * first touched.
     */
    public static final String PRELOAD_DIR = FileUtils.getDirPath(AppContext.getContext(), "preload-file", false);
    private boolean firstRun = true;
    /**
     * Keyed by the raw download URL and never removed from, so each URL keeps a single task object
     * for the manager's lifetime.
     */
    private Map<String, FileDownloadTask> downloadTasks = new HashMap<>();
    /**
     * Filled once in the constructor; entries are compared against download URLs with their query
     * string removed.
     */
    private List<String> ignoredUrls = new ArrayList<>();

    public static synchronized PreloadManager getInstance() {
        if (instance == null) {
            instance = new PreloadManager();
        }
        return instance;
    }

    private ConfigLoader configLoader;

    private PreloadManager() {
        loadIgnoredUrls();
        configLoader = new ConfigLoader();
        configLoader.setListener(this);
    }

    /**
     * Static, so concurrent startPreload runs serialize their refresh and the firstRun check.
     */
    private static final Object lock = new Object();

    public void startPreload() {
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                // refresh() is called before the first preload, so that preload reads whatever
                // config refresh leaves in place.
                synchronized (lock) {
                    configLoader.refresh();

                    if (firstRun) {
                        firstRun = false;
                        preload(true);
                    }
                }
            }
        });
    }

    @Override
    public synchronized void preload(boolean netErr) {
        // Only netErr false with a live connection takes the download-only branch. netErr true, or
        // no connection, takes the branch that rebuilds idToName and moduleBeans and also starts
        // downloads.
        if (!netErr && NetworkUtils.isConnected(AppContext.getContext())) {
            Logger.debug("PreloadManager", "check preload-files...");
            StoreOnlineBean preloadRoot1 = configLoader.getConfig();
            // With a null config or no children nothing is downloaded and listeners are not
            // notified.
            if (preloadRoot1 != null && preloadRoot1.getChildModules() != null && preloadRoot1.getChildModules().size() != 0) {
                for (StoreOnlineBean bean : preloadRoot1.getChildModules()) {
                    // 下载预下载资源
                    if (TextUtils.equals(bean.getName(), "preload-file") && !TextUtils.isEmpty(bean.getRootUrl()) && !TextUtils.isEmpty(bean.getDownUrl()) && NetworkUtils.isConnected(AppContext.getContext())) {
                        preloadBean(bean);
                    }
                }
                notifyListeners(netErr);
            }
        } else {
            if (debug) {
                Logger.debug("PreloadManager", "start preload...");
            }
            StoreOnlineBean bean1 = configLoader.getConfig();

            // Both maps are cleared before the rebuild, so ids missing from the new config
            // disappear.
            idToName.clear();
            moduleBeans.clear();

            if (bean1 != null && bean1.getChildModules() != null && bean1.getChildModules().size() != 0) {
                for (StoreOnlineBean bean : bean1.getChildModules()) {
                    // Leaf modules not named "preload-file" go into idToName; among them only id
                    // "11000" is also kept in moduleBeans.
                    if (!TextUtils.equals(bean.getName(), "preload-file") && (bean.getChildModules() == null || bean.getChildModules().size() == 0)) {
                        idToName.put(bean.getId(), bean.getName());
                        if (bean.getId().equals("11000")) {
                            moduleBeans.put(bean.getId(), bean);
                        }
                        if (debug) {
                            Logger.debug("PreloadManager", "add config: id = " + bean.getId() + ", value = " + bean.getName());
                        }
                        continue;
                    }

                    // 下载预下载资源
                    if (TextUtils.equals(bean.getName(), "preload-file") && !TextUtils.isEmpty(bean.getRootUrl()) && !TextUtils.isEmpty(bean.getDownUrl()) && NetworkUtils.isConnected(AppContext.getContext())) {
                        preloadBean(bean);
                        continue;
                    }
                    // Anything else lands in moduleBeans: a module with children, or a
                    // "preload-file" bean whose URLs are empty or seen while offline.
                    if (debug) {
                        Logger.debug("PreloadManager", "preload-bean: id = " + bean.getId());
                    }
                    moduleBeans.put(bean.getId(), bean);
                }
                notifyListeners(netErr);
            }
        }

    }

    /**
     * Skips beans whose URL, minus its query string, is ignored, and beans already present
     * locally. Otherwise it reuses or creates the task for that URL and then always asks
     * DownloadManager to download it.
     */
    private synchronized void preloadBean(final StoreOnlineBean bean) {
        if (bean == null) {
            return;
        }

        if (ignoredUrls.contains(StoreOnlineBean.removeQueryString(bean.getDownUrl())) || getLocalPath(bean.getDownUrl()) != null) {
            return;
        }

        if (debug) {
            Logger.debug("PreloadManager", "preload-file: id = " + bean.getId() + ", value = " + bean.getDownUrl());
        }
        if (TextUtils.isEmpty(bean.getDownUrl())) {
            return;
        }

        FileDownloadTask task = downloadTasks.get(bean.getDownUrl());
        if (task == null) {
            // The target is the same hashed path that getPreloadPath returns, so findLocalFile can
            // later find the file by the same hash.
            task = new FileDownloadTask(bean.getDownUrl(), PRELOAD_DIR + File.separator + UrlHasher.hash(bean.getDownUrl())) {
                // Set in onStart and cleared after success, so the success statistic is sent only
                // after an onStart on this task object.
                private boolean downloadStarted = false; // 下载状态

                @Override
                public void onStart(MessageView source, int priority, int parallelism) {
                    if (debug) {
                        Logger.info("PreloadManager", "preload-file-pending: url = " + source.getTag());
                    }
                    StatisticsUtils.statisics("preload_data_download", "", new String[]{"url", StoreOnlineBean.removeQueryString(bean.getDownUrl())});
                    downloadStarted = true;
                }

                @Override
                public void onProgress(MessageView source, int completed, int total) {
                }

                @Override
                public void onSuccess(MessageView source) {
                    if (debug) {
                        Logger.debug("PreloadManager", "preload-file-completed: url = " + source.getTag());
                    }
                    // Lets getLocalPath answer from memory, keyed by source.getTag() with
                    // source.getLabel() as the value.
                    localPaths.put(source.getTag(), source.getLabel());

                    ChildProcessBroadcastReceiver.getInstance().send(4,
                            new PreloadResDownloadFinishEvent(source.getTag(), source.getLabel()));
                    if (downloadStarted) {
                        StatisticsUtils.statisics("preload_data_download_success", "", new String[]{"url", StoreOnlineBean.removeQueryString(source.getTag())});
                    }
                    downloadStarted = false;
                }

                @Override
                public void onRetry(MessageView source, Throwable error, int currentRetry, int totalRetry) {
                    if (debug) {
                        Logger.debug("PreloadManager", "preload-file-retry: url = " + source.getTag());
                    }
                    StatisticsUtils.statisics("preload_data_download_error", "", new String[]{
                            "url", StoreOnlineBean.removeQueryString(source.getTag()),
                            "error-msg", "retry",
                    });
                }

                @Override
                public void onError(MessageView source, Throwable error) {
                    if (debug) {
                        Logger.debug("PreloadManager", "preload-file-error: url = " + source.getTag());
                    }
                    StatisticsUtils.statisics("preload_data_download_error", "", new String[]{
                            "url", StoreOnlineBean.removeQueryString(source.getTag()),
                            "error-msg", error.getMessage(),
                    });
                }

            };
            DownloadManager.getInstance().addTask(task);
            downloadTasks.put(bean.getDownUrl(), task);

        }

        DownloadManager.getInstance().download(bean.getDownUrl(), getPreloadPath(bean.getDownUrl()));
    }

    /**
     * The file name is the hash of the URL exactly as given; findLocalFile also tries the hash of
     * the normalized URL.
     */
    public static String getPreloadPath(String url) {
        return PRELOAD_DIR + File.separator + UrlHasher.hash(url);
    }

    private Map<String, String> idToName = new HashMap<>();

    public String getNameById(String id) {
        return idToName.get(id);
    }

    private Map<String, String> localPaths = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * For URLs on the numbered mirror host, up to 8 variants are tried in order (no number, then 1
     * to 7) and the first hit wins. A request for mirror 3 that is stored under the unnumbered
     * host is still found. Other URLs are looked up as given.
     */
    public String getLocalPath(String url) {
        // Try every numbered mirror of the server host
        Pattern p = Pattern.compile("^http://server\\d?.assets.example:8080/");
        if (p.matcher(url).find()) {
            for (int i = 0; i < 8; i++) {
                String u = url.replaceFirst("^http://server\\d?.assets.example:8080/", "http://server" + (i == 0 ? "" : String.valueOf(i)) + ".assets.example:8080/");
                String path = findLocalFile(u);

                if (path != null) {
                    return path;
                }
            }
            return null;
        }
        return findLocalFile(url);
    }

    /**
     * Checks the in-memory map first, then the files named by the hash of the normalized URL and
     * of the URL as given.
     */
    private String findLocalFile(String url) {
        String dUrl = UrlNormalizer.normalize(url);
        String result = localPaths.get(dUrl);
        if (result == null) {
            result = localPaths.get(url);
        }
        if (result == null) {
            // The raw-URL hash is tried only when the normalized-URL file is not a regular file; a
            // hit returns its absolute path.
            File file = new File(PRELOAD_DIR + File.separator + UrlHasher.hash(dUrl));
            if (!file.isFile()) {
                file = new File(getPreloadPath(url));
            }
            if (file.exists() && file.isFile()) {
                result = file.getAbsolutePath();
            }
        }
        return result;
    }

    private Map<String, StoreOnlineBean> moduleBeans = new HashMap<>();

    public StoreOnlineBean getBean(String boomId) {
        return moduleBeans.get(boomId);
    }

    private List<PreloadConfig.ConfigListener> listeners;

    /**
     * null is ignored and duplicates are kept. The copy-on-write list lets notifyListeners iterate
     * on the UI thread while adds happen elsewhere.
     */
    public synchronized void addListener(PreloadConfig.ConfigListener listener) {
        if (listener == null) {
            return;
        }

        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }

        listeners.add(listener);
    }

    /**
     * Listeners are read when the posted task runs, so one added after the post but before the run
     * is still called.
     */
    protected synchronized void notifyListeners(final boolean netErr) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (listeners == null) {
                    return;
                }

                for (PreloadConfig.ConfigListener listener : listeners) {
                    listener.preload(netErr);
                }
            }
        });
    }

    /**
     * The preference holds a comma-separated list; empty pieces such as the one between two
     * adjacent commas are skipped.
     */
    private void loadIgnoredUrls() {
        String data = Preferences.getInstance().getString("SP_KEY_IGNORE_PRELOAD_CONFIG_URL");
        if (TextUtils.isEmpty(data)) {
            return;
        }

        for (String url : data.split(",")) {
            if (!TextUtils.isEmpty(url)) {
                ignoredUrls.add(url);
            }
        }
    }

}
