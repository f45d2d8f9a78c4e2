/*
 * Process-wide singleton for the home page remote config. buildConfig names the config paths, and
 * the getters pick modules out of rootModule by id or by name. When onRefreshed runs with
 * fromCache true and the network is connected, it broadcasts message 2 to other processes, and
 * receiving 2 reloads the config there. In test mode, a local file on external storage can replace
 * the normal config file.
 */
package defaultpackage;

import android.os.Environment;
import android.text.TextUtils;

import com.melbera.camera.preference.ChildProcessBroadcastReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomepageConfig extends ItemClickHost implements ChildProcessBroadcastReceiver.Listener {

    /**
     * Private so only InstanceHolder creates it; registering here makes the single instance listen
     * for config broadcasts.
     */
    private HomepageConfig() {
        ChildProcessBroadcastReceiver.getInstance().addListener(this);
    }

    public static HomepageConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected Config buildConfig() {
        Config config = new Builder(
                "superpro-soft/photoeditor101/homepage-v2",
                "homepage"
        ).withTestUrl(
                "superpro-soft/videopiccollage/homepage-test-v2"
        ).build();
        return config;
    }

    public StoreOnlineBean getHomepageModule() {
        if (rootModule == null) {
            return null;
        }
        // Returns the first child whose id is "210", or null when the root, its child list or a
        // match is missing.
        List<StoreOnlineBean> childModules = rootModule.getChildModules();
        if (childModules == null) {
            return null;
        }
        for (StoreOnlineBean b : childModules) {
            if (TextUtils.equals("210", b.getId())) {
                return b;
            }
        }
        return null;
    }

    /**
     * Returns null when rootModule or its children are missing, but an empty list when none of the
     * five names match; matches keep the order of the child list.
     */
    public List<StoreOnlineBean> getStoreModules() {
        if (rootModule == null) {
            return null;
        }
        List<StoreOnlineBean> modules = new ArrayList<>();
        List<StoreOnlineBean> childModules = rootModule.getChildModules();
        if (childModules == null) {
            return null;
        }
        for (StoreOnlineBean b : childModules) {
            if (TextUtils.equals("filter", b.getName())
                    || TextUtils.equals("sticker", b.getName())
                    || TextUtils.equals("template", b.getName())
                    || TextUtils.equals("background", b.getName())
                    || TextUtils.equals("gif", b.getName())
            ) {
                modules.add(b);
            }
        }
        return modules;
    }

    @Override
    protected synchronized void onRefreshed(boolean fromCache) {
        super.onRefreshed(fromCache);

        if (fromCache && NetworkUtils.isConnected(AppContext.getContext())) {
            // 配置更新，通知其他进程更新配置
            ChildProcessBroadcastReceiver.getInstance().dispatch(2);
        }
    }

    @Override
    public void onBroadcast(int arg1, int arg2, Serializable obj) {
        if (arg1 == 2) {
            reload();
            // Calls the superclass directly, because this class's onRefreshed(true) would dispatch
            // 2 again while online, so each receiver would broadcast back.
            super.onRefreshed(true);
        }
    }

    @Override
    protected boolean loadFromPath(String path) {
        if (SdkCore.TestUserHelper.isTestMode()) {
            // In test mode the file is looked for as "homepage" directly under external storage;
            // if getExistingPath returns empty, the normal path is used.
            String ppath = Environment.getExternalStorageDirectory() + File.separator + "homepage";
            String eppath = StorageUtils.getExistingPath(ppath);
            if (!TextUtils.isEmpty(eppath)) {
                return super.loadFromPath(eppath);
            } else {
                return super.loadFromPath(path);
            }
        }
        return super.loadFromPath(path);
    }

    static class InstanceHolder {

        /**
         * Created on the first getInstance call; class initialization makes sure it is created
         * once, even across threads.
         */
        private static final HomepageConfig INSTANCE = new HomepageConfig();

    }

}
