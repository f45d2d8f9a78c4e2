package defaultpackage;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melbera.camera.store.module.StoreOnlineBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads one remote config document (a StoreOnlineBean tree) from the config server, keeps the
 * last good copy in the app's files and tells its listeners when a load ends. Addresses go through
 * ServerAddress, so the stand-in server can answer them.
 */
public class ConfigLoader {

    public static final String CONFIG_SERVER = "https://config.example/";
    public static final String PRELOAD_PATH = "superpro-soft/photoeditor101/preload";

    /** A loaded config older than this is due for a reload. */
    private static final long REFRESH_INTERVAL = 8 * 60 * 60 * 1000L;

    public interface ConfigListener {
        void onConfigChanged(boolean result);
    }

    private final String path;
    private final String name;
    private volatile StoreOnlineBean config;
    private volatile long loadTime;
    private volatile boolean loading;
    private PreloadConfig.ConfigListener preloadListener;
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ConfigLoader() {
        this(PRELOAD_PATH, "preload");
    }

    protected ConfigLoader(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public void setListener(PreloadConfig.ConfigListener listener) {
        this.preloadListener = listener;
    }

    public void addListener(ConfigListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    /** The loaded config, read from the saved copy when nothing was loaded yet. */
    public StoreOnlineBean getConfig() {
        if (config == null) {
            synchronized (this) {
                if (config == null) {
                    setConfig(StoreOnlineBean.parse(readCache()));
                }
            }
        }
        return config;
    }

    public String getUrl() {
        return ServerAddress.resolve(CONFIG_SERVER + path);
    }

    public boolean needsRefresh() {
        return config == null || System.currentTimeMillis() - loadTime > REFRESH_INTERVAL;
    }

    /** Fetches the config on a worker thread; a load already running is not started twice. */
    public void loadData() {
        if (loading) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, "config-" + name).start();
    }

    /** Fetches the config now, on the calling thread. */
    public void refresh() {
        load();
    }

    /**
     * A failed fetch keeps the config already held (or the saved copy). Returns whether the fetch
     * succeeded.
     */
    protected synchronized boolean load() {
        loading = true;
        StoreOnlineBean fetched = null;
        String json = fetch(getUrl());
        if (json != null) {
            fetched = StoreOnlineBean.parse(json);
        }
        final boolean success = fetched != null;
        if (success) {
            writeCache(json);
            setConfig(fetched);
            loadTime = System.currentTimeMillis();
        } else {
            getConfig();
        }
        loading = false;
        onLoaded(success);
        return success;
    }

    protected void setConfig(StoreOnlineBean config) {
        this.config = config;
    }

    protected void onLoaded(final boolean success) {
        if (preloadListener != null) {
            preloadListener.preload(!success);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ConfigListener listener : listeners) {
                    listener.onConfigChanged(success);
                }
            }
        });
    }

    private static String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } catch (Exception e) {
            Logger.e("ConfigLoader", "load failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    protected File getCacheFile() {
        return new File(AppContext.getContext().getFilesDir(), "config" + File.separator + name + ".json");
    }

    private String readCache() {
        File file = getCacheFile();
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private void writeCache(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        File file = getCacheFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes("UTF-8"));
        } catch (Exception e) {
            Logger.e("ConfigLoader", "save failed", e);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }
}
