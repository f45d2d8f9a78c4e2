package defaultpackage;

import android.text.TextUtils;

import com.melbera.camera.store.module.StoreOnlineBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A remote config (a StoreOnlineBean tree) named by a subclass through buildConfig: loaded from
 * the config server like any ConfigLoader, kept as rootModule, and reported to
 * HomepageListeners.ConfigListener. Also the install checks that store items are clicked through.
 */
public abstract class ItemClickHost extends ConfigLoader {

    /** Told when the store catalogue finished loading; false when the load failed. */
    public interface DownloadListener {
        void onFinished(boolean success);
    }

    /** Where a config lives on the server (and its test variant), and the name it is kept under. */
    public static class Config {
        final String url;
        final String testUrl;
        final String name;

        Config(String url, String testUrl, String name) {
            this.url = url;
            this.testUrl = testUrl;
            this.name = name;
        }
    }

    public static class Builder {
        private final String url;
        private final String name;
        private String testUrl;

        public Builder(String url, String name) {
            this.url = url;
            this.name = name;
        }

        public Builder withTestUrl(String testUrl) {
            this.testUrl = testUrl;
            return this;
        }

        public Config build() {
            return new Config(url, testUrl, name);
        }
    }

    protected volatile StoreOnlineBean rootModule;
    private Config spec;
    private final List<HomepageListeners.ConfigListener> configListeners = new CopyOnWriteArrayList<>();

    protected ItemClickHost() {
        // path and name come from buildConfig
        super(null, null);
        reload();
    }

    protected abstract Config buildConfig();

    private synchronized Config getSpec() {
        if (spec == null) {
            spec = buildConfig();
        }
        return spec;
    }

    @Override
    public String getUrl() {
        Config config = getSpec();
        String path = SdkCore.TestUserHelper.isTestMode() && config.testUrl != null ? config.testUrl : config.url;
        return ServerAddress.resolve(CONFIG_SERVER + path);
    }

    @Override
    protected File getCacheFile() {
        return new File(AppContext.getContext().getFilesDir(), "config" + File.separator + getSpec().name + ".json");
    }

    @Override
    protected void setConfig(StoreOnlineBean config) {
        super.setConfig(config);
        rootModule = config;
    }

    public void addListener(HomepageListeners.ConfigListener listener) {
        if (listener != null && !configListeners.contains(listener)) {
            configListeners.add(listener);
        }
    }

    public void removeListener(HomepageListeners.ConfigListener listener) {
        configListeners.remove(listener);
    }

    /** Fetches the config; the listeners hear of the result. */
    public void loadConfig() {
        loadData();
    }

    /** Reads the saved copy again (another process may have written it). */
    public void reload() {
        loadFromPath(getCacheFile().getPath());
    }

    /** Takes the config from the JSON file at path; false when there is none or it does not parse. */
    protected boolean loadFromPath(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        StoreOnlineBean bean;
        try (InputStream in = new FileInputStream(file); Scanner scanner = new Scanner(in, "UTF-8")) {
            bean = StoreOnlineBean.parse(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : null);
        } catch (Exception e) {
            Logger.e("ItemClickHost", "read failed: " + path, e);
            return false;
        }
        if (bean == null) {
            return false;
        }
        setConfig(bean);
        return true;
    }

    @Override
    protected void onLoaded(boolean success) {
        super.onLoaded(success);
        onRefreshed(success);
    }

    /** A load ended; updated is true when a new config came in. */
    protected synchronized void onRefreshed(boolean updated) {
        for (HomepageListeners.ConfigListener listener : configListeners) {
            listener.onRefreshResult(updated);
        }
    }

    // ---- lookups in the tree ----

    private static StoreOnlineBean find(StoreOnlineBean node, String id) {
        if (node == null) {
            return null;
        }
        if (TextUtils.equals(id, node.getId())) {
            return node;
        }
        if (node.getChildModules() != null) {
            for (StoreOnlineBean child : node.getChildModules()) {
                StoreOnlineBean found = find(child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The node with this id below the root, or null. */
    public StoreOnlineBean findBean(String id) {
        StoreOnlineBean root = rootModule;
        if (root == null || TextUtils.isEmpty(id) || root.getChildModules() == null) {
            return null;
        }
        for (StoreOnlineBean child : root.getChildModules()) {
            StoreOnlineBean found = find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public StoreOnlineBean findById(String id) {
        return findBean(id);
    }

    public StoreOnlineBean findStoreBean(String id) {
        return findBean(id);
    }

    public StoreOnlineBean getCategory(String id) {
        return findBean(id);
    }

    public int getPrice(StoreOnlineBean bean) {
        StoreOnlineBean node = bean == null ? null : findBean(bean.getId());
        return node == null ? 0 : node.getPrice();
    }

    public int getBeanPriority(StoreOnlineBean bean) {
        StoreOnlineBean node = bean == null ? null : findBean(bean.getId());
        return node == null ? 0 : node.getPriority();
    }

    /**
     * The store type (1 filter, 3 sticker, 4 background, 5 template) of the module that holds
     * bean, by the module's name; 0 when bean is in none of them.
     */
    public int getModuleType(StoreOnlineBean bean) {
        StoreOnlineBean root = rootModule;
        if (bean == null || root == null || root.getChildModules() == null) {
            return 0;
        }
        for (StoreOnlineBean module : root.getChildModules()) {
            if (find(module, bean.getId()) != null) {
                String name = module.getName();
                if ("filter".equals(name)) {
                    return 1;
                } else if ("sticker".equals(name)) {
                    return 3;
                } else if ("background".equals(name)) {
                    return 4;
                } else if ("template".equals(name)) {
                    return 5;
                }
            }
        }
        return 0;
    }

    public int getBeanType(StoreOnlineBean bean) {
        return getModuleType(bean);
    }

    public int getCategoryType(StoreOnlineBean bean) {
        return getModuleType(bean);
    }

    public int getBeanIndex(StoreOnlineBean bean) {
        return getModuleType(bean);
    }

    // ---- install state ----

    public static boolean isInstalled(String pkgName) {
        return StoreDataManager.isInstalled(pkgName);
    }

    public static boolean isDownloaded(String pkgName) {
        return StoreDataManager.isInstalled(pkgName);
    }

    public static boolean isDownloaded(StoreOnlineBean bean) {
        return StoreDataManager.isDownloaded(bean);
    }

    /** Records the click on a store item; true when the item is already on this device. */
    public static boolean checkAndRecord(StoreOnlineBean bean) {
        if (bean == null) {
            return false;
        }
        AnalyticsEvents.trackStoreAllClick(bean.getPkgName());
        return isDownloaded(bean);
    }
}
