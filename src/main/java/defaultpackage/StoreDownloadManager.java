/*
 * Singleton that starts store downloads for several resource kinds, tracks a state and a percent
 * per resource key, and installs each file once its download reports completion. download() goes
 * through startDownload(), which either reports an already present resource at once or records
 * state 2 and progress 0 and launches a DownloadAsyncTask with a URL and a local path.
 * getOrCreateTask() gives each StoreFileDownloadTask the main-thread handler; messages with what 1
 * carry progress or completion and messages with what 2 mark failure. Completion runs an install
 * step (some on a ThreadPool worker) that saves beans through ResourceDataManager, calls
 * notifyState, pushes 100 to listeners and clears the key with cancelTask(). The maps and listener
 * set are guarded by this instance's monitor.
 */
package defaultpackage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.db.BackgroundBean;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.db.ExtraBean;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.store.module.StoreOnlineBean;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 下载管理类
 */
public class StoreDownloadManager {
    /**
     * Created lazily by the synchronized getInstance(), so there is one manager per process.
     */
    private static StoreDownloadManager instance;

    /**
     * Keyed by download URL, not by resource key; entries leave through cancelTask() or the
     * completion branch of the handler.
     */
    private Map<String, StoreFileDownloadTask> tasks = new HashMap<>();
    /**
     * Percent per resource key (package name, id or name, depending on the type); getProgress()
     * reports 0 for a missing key.
     */
    private Map<String, Integer> progress = new HashMap<>();
    /**
     * Listeners are matched on their getValue() string against a resource key and are dropped
     * after they receive 100 or an error.
     */
    private HashSet<StoreDownloadListener> listeners = new HashSet<>();
    /**
     * State per resource key: 2 when a download starts, 3 once updateProgress() sees bytes arrive;
     * a missing key reads as 1 in getStatus().
     */
    private Map<String, Integer> states = new HashMap<>();

    /**
     * Bound to the main looper, so every message from the download tasks, and every Runnable the
     * install steps post, runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // Progress or completion report; the bundle carries the download type, URL, local
            // path, byte counts and the serialized bean.
            if (msg.what == 1) {
                Bundle data = msg.getData();
                int type = data.getInt("type");
                String downloadUrl = data.getString("downloadUrl");
                final String localFile = data.getString("localFile");
                int compeleteSize = data.getInt("compeleteSize");
                int fileSize = data.getInt("fileSize");
                Serializable contentInfoBOSerializable = data.getSerializable("contentInfoBO");
                if (contentInfoBOSerializable instanceof StoreOnlineBean) {
                    final StoreOnlineBean bean = (StoreOnlineBean) contentInfoBOSerializable;
                    // Resource key: bean type 3 uses the package name, bean type 2 the id,
                    // download type 4 always the name, and an empty result falls back to the
                    // package name. Example: a type 2 bean with id "17" gives key "17" for
                    // download type 1, but its name for download type 4.
                    String pk = "";
                    if (bean.getType() == 3) {
                        pk = bean.getPkgName();
                    } else if(bean.getType() == 2) {
                        pk = bean.getId();
                    }
                    if (type == 4) {
                        pk = bean.getName();
                    }
                    if (TextUtils.isEmpty(pk)) {
                        pk = bean.getPkgName();
                    }

                    // Reports without a known size or key are dropped; this also keeps
                    // updateProgress() from dividing by zero.
                    if (fileSize <= 0 || TextUtils.isEmpty(pk)) {
                        return;
                    }

                    // Completion: the task is stopped and removed under the lock, so a later
                    // getOrCreateTask() with the same URL builds a fresh task.
                    if (compeleteSize >= fileSize) {
                        synchronized (StoreDownloadManager.this) {
                            if (tasks.get(downloadUrl) != null) {
                                tasks.get(downloadUrl).stop();
                            }
                            tasks.remove(downloadUrl);
                        }

                        // Filters: items (bean type 3 or 5) and categories (bean type 2) are
                        // unzipped and saved on a worker thread, away from the UI thread.
                        if (type == 1) {
                            if (bean.getType() == 3 || bean.getType() == 5) {
                                ThreadPool.runOnNonUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        installFilter(localFile, bean);
                                    }
                                });
                            } else if (bean.getType() == 2) {
                                ThreadPool.runOnNonUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        unzipFilter(localFile, bean);
                                    }
                                });
                            }

                        } else if (type == 3) {
                            ExtraBean extraBean = StoreDataManager.createExtraBean(bean, localFile);
                            ResourceDataManager.getInstance().saveExtra(extraBean);
                            notifyState(AppContext.getContext(), pk, type);
                            progress.put(pk, 100);
                            setProgress(pk, 100);
                            cancelTask(pk, bean.getDownUrl());
                        } else if (type == 4) {
                            ThreadPool.runOnNonUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    installBackground(localFile, bean);
                                }
                            });
                        }else if(type == 5) {
                            MagazineBean magazineBean = StoreDataManager.createMagazineBean(bean, localFile);
                            magazineBean.setLocalIndex(0);
                            ResourceDataManager.getInstance().saveMagazine(magazineBean);
                            notifyState(AppContext.getContext(), pk, type);
                            progress.put(pk, 100);
                            setProgress(pk, 100);
                            cancelTask(pk, bean.getDownUrl());
                        }else if (type == 4008) {
                            try {
                                String tourFile = localFile.substring(0, localFile.length() - 3);
                                FileUtils.renameFile(localFile, tourFile,true);
                                FileUtils.deleteFile(new File(localFile));
                                notifyState(AppContext.getContext(), pk, type);
                                progress.put(pk, 100);
                                setProgress(pk, 100);
                                cancelTask(pk, bean.getDownUrl());
                            }catch (Exception e){
                                cancelTask(pk, bean.getDownUrl());
                                notifyError(pk);
                            }

                        }
                    } else {
                        // Not finished yet, so only the percentage and state are refreshed.
                        updateProgress(fileSize, compeleteSize, pk, type);
                    }

                }

            } else if (msg.what == 2) {
                Bundle data = msg.getData();
                if (data != null) {
                    Serializable contentInfoBOSerializable = data.getSerializable("contentInfoBO");
                    if (contentInfoBOSerializable != null) {
                        String pk = "";
                        String downUrl = "";
                        if (contentInfoBOSerializable instanceof StoreOnlineBean) {
                            StoreOnlineBean bean = (StoreOnlineBean) contentInfoBOSerializable;
                            int type = data.getInt("type");
                            if (type == 4) {
                                pk = bean.getName();
                            } else {

                                if (bean.getType() == 3) {
                                    pk = bean.getPkgName();
                                } else if(bean.getType() == 2) {
                                    pk = bean.getId();
                                }

                                if (TextUtils.isEmpty(pk)) {
                                    pk = bean.getPkgName();
                                }
                            }
                            downUrl = bean.getDownUrl();

                        }
                        // Without a key there is nothing to clear or tell listeners, so the
                        // failure is ignored.
                        if (!TextUtils.isEmpty(pk)) {
                            cancelTask(pk, downUrl);
                            notifyError(pk);
                        }
                    }

                }
            }
        }
    };


    private StoreDownloadManager() {
    }


    /**
     * Synchronized, so two threads calling it together cannot build two managers.
     */
    public static synchronized StoreDownloadManager getInstance() {
        if (instance == null) {
            instance = new StoreDownloadManager();
        }
        return instance;
    }

    /**
     * Stores the time of the last download attempt, then branches on the download type; each
     * branch reports a resource that is already present or else marks the key started and launches
     * the download.
     */
    private void startDownload(StoreOnlineBean bean, int type) {
        Preferences.getInstance().putLong("last_download_time", System.currentTimeMillis());
        String pkgName = bean.getPkgName();

        if (type == 1) {
            if (bean.getType() == 2) {
                Logger.d("wmgTest", "滤镜 category");
                // An installed category is skipped with no notification; the temporary zip name
                // hashes the name plus the current time, so each attempt writes to its own file.
                boolean installed = StoreDataManager.getInstance().isCategoryInstalled(bean.getId());
                if (!installed) {
                    String downloadUrl = bean.getDownUrl();
                    String key = bean.getId();

                    setStatus(key, 2);
                    progress.put(key, 0);
                    setProgress(key, 0);

                    String folder = FileUtils.getDir(AppContext.getContext(), "downloadtmp", true);
                    String localFile = folder + "/" + UrlHasher.hash(bean.getName() + String.valueOf(System.currentTimeMillis())) + ".zip";
                    new DownloadAsyncTask<StoreOnlineBean>(bean, type).execute(downloadUrl, localFile, "1");
                }
            } else if (bean.getType() == 3 || bean.getType() == 5) {
                Logger.d("wmgTest", "滤镜 item");
                int status = getStatus(pkgName);
                // installLocal() is tried before any network access; when it succeeds the item is
                // reported complete at 100.
                boolean installed = StoreDataManager.getInstance().installLocal(bean, type);
                if (installed) {
                    setProgress(pkgName, 100);
                    notifyState(AppContext.getContext(), pkgName, type);
                    progress.put(pkgName, 100);
                } else {

                    String downloadUrl = bean.getDownUrl();
                    setStatus(pkgName, 2);
                    progress.put(pkgName, 0);
                    setProgress(pkgName, 0);

                    String folder = FileUtils.getDir(AppContext.getContext(), "filterzip");
                    // Filter item zips are named by a hash of the name alone, so the same item
                    // always maps to the same file in "filterzip".
                    String localFile = folder + "/" + UrlHasher.hash(bean.getName()) + ".zip";
                    new DownloadAsyncTask<StoreOnlineBean>(bean, type).execute(downloadUrl, localFile, "1");
                }
            }
        } else if (type == 3) {
            // An already installed, valid APK is recorded as an extra from its existing file path
            // without downloading.
            if (DownloadUtils.isInstalled(pkgName) && DownloadUtils.isApkValid(pkgName)) {
                ExtraBean extraBean = StoreDataManager.createExtraBean(bean, DownloadUtils.getFilePath(DownloadUtils.downloadDir, pkgName));
                ResourceDataManager.getInstance().saveExtra(extraBean);
                setProgress(pkgName, 100);
                notifyState(AppContext.getContext(), pkgName, type);
                progress.put(pkgName, 100);
            } else if (StoreDataManager.getInstance().installLocal(bean, type)) {
                setProgress(pkgName, 100);
                progress.put(pkgName, 100);
                notifyState(AppContext.getContext(), pkgName, type);
            } else {
                String downloadUrl = bean.getDownUrl();
                setStatus(pkgName, 2);
                progress.put(pkgName, 0);
                setProgress(pkgName, 0);

                // Extras download straight to their final path in the download directory, named
                // from the package name.
                String filePath = DownloadUtils.getFilePath(DownloadUtils.downloadDir, pkgName);
                new DownloadAsyncTask<StoreOnlineBean>(bean, type).execute(downloadUrl, filePath, "1");
            }
        } else if (type == 4) {
            // Backgrounds are keyed by name and only category beans (type 2) are downloaded; other
            // bean types fall through with no action.
            String categoryId = bean.getName();
            if (ResourceDataManager.getInstance().hasBackground(categoryId)) {
                notifyState(AppContext.getContext(), categoryId, type);
                return;
            }
            if (bean.getType() == 2) {
                String downloadUrl = bean.getDownUrl();
                setStatus(categoryId, 2);
                progress.put(categoryId, 0);
                setProgress(categoryId, 0);

                String folder = FileUtils.getDir(AppContext.getContext(), "downloadtmp", true);
                String localFile = folder + "/" + UrlHasher.hash(bean.getName() + String.valueOf(System.currentTimeMillis())) + ".zip";
                new DownloadAsyncTask<StoreOnlineBean>(bean, type).execute(downloadUrl, localFile, "1");
            }
        }else if(type == 5) {
            // Magazines are keyed by package name and go to a time-stamped temporary zip like the
            // categories.
            String magazineId = bean.getPkgName();
            if(ResourceDataManager.getInstance().hasMagazine(magazineId)) {
                notifyState(AppContext.getContext(), magazineId, type);
                return;
            }
            String downloadUrl = bean.getDownUrl();
            setStatus(magazineId, 2);
            progress.put(magazineId, 0);
            setProgress(magazineId, 0);

            String folder = FileUtils.getDir(AppContext.getContext(), "downloadtmp", true);
            String localFile = folder + "/" + UrlHasher.hash(bean.getName() + String.valueOf(System.currentTimeMillis())) + ".zip";
            new DownloadAsyncTask<StoreOnlineBean>(bean, type).execute(downloadUrl, localFile, "1");
        }else if (type == 4008) {
            String pkg = bean.getPkgName();
            if(ResourceDataManager.getInstance().hasNormalResFile(pkg)) {
                notifyState(AppContext.getContext(), pkg, type);
                return;
            }
            String downloadUrl = bean.getDownUrl();
            setStatus(pkg, 2);
            progress.put(pkg, 0);
            setProgress(pkg, 0);

            // The temporary path is the resource directory plus package name plus "tmp"; the path
            // check rejects package names that resolve outside that directory (for example ones
            // with ".." parts) and reports an error instead.
            String localFile = ResourceDataManager.normalResDir + bean.getPkgName() + "tmp";
            if (!isInsideDir(ResourceDataManager.normalResDir, localFile)) {
                cancelTask(pkg, downloadUrl);
                notifyError(pkg);
                return;
            }
            new DownloadAsyncTask<StoreOnlineBean>(bean, type).execute(downloadUrl, localFile, "1");
        }
    }

    /**
     * Compares canonical paths and requires the target to start with the base plus a separator, so
     * the base itself fails. Example: base "/data/res" accepts "/data/res/a" but rejects
     * "/data/res2/a". An IOException while resolving also returns false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only StoreOnlineBean payloads start a download; other types are ignored. When storage is
     * unavailable a toast is shown and nothing starts.
     */
    public synchronized void download(Serializable contentInfoBO, int type) {
        if (StorageUtils.isAvailable()) {
            if (contentInfoBO instanceof StoreOnlineBean) {
                StoreOnlineBean bean = (StoreOnlineBean) contentInfoBO;
                startDownload(bean, type);
            }

        } else {
            Toast toast = Toast.makeText(AppContext.getContext(), "sdcard error ", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * Only changes a key that already has a state, so a late progress report after cancelTask()
     * does not bring the key back.
     */
    public synchronized void updateStatus(String key, int status) {
        if (states.get(key) != null) {
            states.put(key, status);
        }
    }

    /**
     * Unlike updateStatus(), this writes the state whether or not the key is present.
     */
    public synchronized void setStatus(String key, int status) {
        states.put(key, status);
    }

    /**
     * 清除状态与进度，并取消对应的下载任务
     */
    public synchronized void cancelTask(String pkgName, String downloadUrl) {
        states.remove(pkgName);
        progress.remove(pkgName);
        // The state and progress are cleared by resource key and the task by URL, so the two
        // arguments must describe the same download for the task to stop.
        StoreFileDownloadTask task = tasks.remove(downloadUrl);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Null or unknown keys read as state 1, the same value as "no download running".
     */
    public synchronized int getStatus(String pkgName) {
        if(pkgName == null) {
            return 1;
        }
        Integer integer = states.get(pkgName);
        return integer == null ? 1 : integer;
    }

    /**
     * Runs on a worker thread. If the filter's category is missing, it is built from the bean and
     * its first child supplies the icon and first filter id, so buildCategory() must return at
     * least one child. Art filters (type 5) are then copied and unzipped; the rest are saved with
     * the downloaded zip as their path.
     */
    private void installFilter(String localFile, StoreOnlineBean bean) {
        final String pkg = bean.getPkgName();
        if (!ResourceDataManager.getInstance().hasFilterCategory(bean.getCategoryId())) {
            StoreOnlineBean categoryBean = StoreDataManager.getInstance().buildCategory(bean);
            final FilterCategoryBean installCategory = StoreDataManager.createFilterCategory(categoryBean);
            ArrayList<StoreOnlineBean> childrenList = categoryBean.getChildModules();
            installCategory.setIconUrl(childrenList.get(0).getIcon());
            installCategory.setFirstFilterId(String.valueOf(childrenList.get(0).getPkgName()));
            ResourceDataManager.getInstance().addFilterCategory(installCategory);
        }

        FilterBean filterBean = null;
        if (bean.getType() == 5) {
            String artfilterPath = FileUtils.getDir(AppContext.getContext(), "artfilter", true);
            installArtFilter(localFile, bean.getPkgName());
            String localFilePath = artfilterPath + File.separator + bean.getPkgName() + ".zip";
            // installArtFilter() deletes the download only after a successful copy and unzip, so a
            // download that still exists, or a missing copy, means the install failed.
            if (new File(localFile).exists() || !new File(localFilePath).exists()) {
                cancelTask(pkg, bean.getDownUrl());
                notifyError(pkg);
                return;
            }
            filterBean = StoreDataManager.createFilterBean(bean, localFilePath);
        } else {
            filterBean = StoreDataManager.createFilterBean(bean, localFile);
        }

        ArrayList<FilterBean> filters = new ArrayList<>();
        filters.add(filterBean);
        ResourceDataManager.getInstance().saveFilters(filters);
        notifyState(AppContext.getContext(), pkg, 1);
        synchronized (this) {
            progress.put(pkg, 100);
        }
        // setProgress() is posted to the handler so the listeners are called on the main thread,
        // not on this worker.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setProgress(pkg, 100);
            }
        });
        cancelTask(pkg, bean.getDownUrl());
    }

    /**
     * @param localFile 本地路径
     * @param bean      滤镜分类
     */
    public void unzipFilter(String localFile, StoreOnlineBean bean) {
        // Public and called on a worker thread for filter categories. The zip is unpacked into
        // "filterzip" and deleted, then each child is paired with the first entry whose name
        // starts with its package name. When the file is absent the entry list stays null, no
        // filters are saved, and the steps below still report completion.
        String targetDirPah = FileUtils.getDir(AppContext.getContext(), "filterzip", true);
        String artfilterPath = FileUtils.getDir(AppContext.getContext(), "artfilter", true);
        File file = new File(localFile);
        ArrayList<String> zipFileEntryList = null;
        String key = bean.getId();
        final String pkg = key;
        String downUrl = bean.getDownUrl();

        if (file.exists()) {
            try {
                zipFileEntryList = ZipUtils.listEntries(file);
                ZipUtils.unzip(file, targetDirPah);
                file.delete();
            } catch (final Exception e) {
                if (!TextUtils.isEmpty(key)) {
                    cancelTask(key, downUrl);
                    notifyError(key);
                }

                e.printStackTrace();
                return;
            }
        }

        FilterCategoryBean installCategory = StoreDataManager.createFilterCategory(bean);

        ArrayList<StoreOnlineBean> childrenList = bean.getChildModules();
        if (childrenList != null && childrenList.size() > 0) {
            if (zipFileEntryList != null && zipFileEntryList.size() > 0) {
                ArrayList<FilterBean> filters = new ArrayList<>(childrenList.size());
                for (StoreOnlineBean bb : childrenList) {
                    String zipFileName = null;
                    for (String s : zipFileEntryList) {
                        if (s.startsWith(bb.getPkgName())) {
                            zipFileName = s;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(zipFileName)) {
                        String localFilePath = targetDirPah + File.separator + zipFileName;
                        FilterBean filterBean = StoreDataManager.createFilterBean(bb, localFilePath);
                        filters.add(filterBean);
                    }
                }
                // The category is stored only if at least one child matched; its icon and first
                // filter id come from the first matched filter.
                if (filters.size() > 0) {

                    installCategory.setIconUrl(filters.get(0).getIcon());
                    installCategory.setFirstFilterId(String.valueOf(filters.get(0).getPackageName()));
                    // Bought categories that lock the main list are inserted at their lock
                    // position; all others are appended.
                    if (bean.isBuy() && bean.isLockMain()) {
                        ResourceDataManager.getInstance().insertFilterCategoryAt(installCategory, bean.getLockPosition());
                    } else {
                        ResourceDataManager.getInstance().addFilterCategory(installCategory);
                    }

                    ResourceDataManager.getInstance().saveFilters(filters);
                }
            }
        }

        notifyState(AppContext.getContext(), key, 1);
        synchronized (this) {
            progress.put(key, 100);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                setProgress(pkg, 100);
            }
        });
        cancelTask(key, bean.getDownUrl());
    }


    /**
     * Copies the download to "artfilter/<pkg>.zip" and unzips it into "artfilter/<pkg>". Both
     * paths must stay inside the art filter directory, or an IOException is thrown. Errors are
     * only printed, so installFilter() checks the files on disk instead.
     */
    private void installArtFilter(String localFile, final String pkg) {
        if (TextUtils.isEmpty(localFile)) {
            return;
        }
        try {
            Logger.d("wmgTest", "zipPath " + localFile);
            File file = new File(localFile);
            String artFilterDirPath = FileUtils.getDir(AppContext.getContext(), "artfilter", true);
            File target = new File(artFilterDirPath + File.separator + pkg + ".zip");
            String unzipDir = artFilterDirPath + File.separator + pkg;
            if (!isInsideDir(artFilterDirPath, target.getPath()) || !isInsideDir(artFilterDirPath, unzipDir)) {
                throw new IOException("Invalid package name: " + pkg);
            }
            Logger.d("wmgTest", "copy target " + target.getAbsolutePath());
            StorageUtils.copyFile(file, target);
            ZipUtils.unzip(file, unzipDir);
            // The delete comes last, so the download still exists whenever the copy or unzip
            // failed.
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks a background category into "backgroundzip" and keeps the zip, whose path becomes the
     * category's local path. For each child the entries whose names start with the child's name
     * and end in "_bg" or "_icon" are paired, and the scan stops once both are found. A child
     * without a "_bg" entry is skipped; a missing icon leaves its icon path null.
     */
    private void installBackground(String localFile, StoreOnlineBean bean) {
        String targetDirPah = FileUtils.getDir(AppContext.getContext(), "backgroundzip", true);
        File file = new File(localFile);
        ArrayList<String> zipFileEntryList = null;
        String key = bean.getName();
        final String pkg = key;

        String downUrl = bean.getDownUrl();
        if (file.exists()) {
            try {
                zipFileEntryList = ZipUtils.listEntries(file);
                ZipUtils.unzip(file, targetDirPah);
            } catch (final Exception e) {

                if (!TextUtils.isEmpty(key)) {
                    cancelTask(key, downUrl);
                    notifyError(key);
                }

                e.printStackTrace();
                return;
            }
        }

        BackgroundCategoryBean installCategory = StoreDataManager.createBackgroundCategory(bean);
        installCategory.setLocalPath(localFile);

        ArrayList<StoreOnlineBean> childrenList = bean.getChildModules();
        if (childrenList != null && childrenList.size() > 0) {
            if (zipFileEntryList != null && zipFileEntryList.size() > 0) {
                ArrayList<BackgroundBean> filters = new ArrayList<>(childrenList.size());
                for (StoreOnlineBean bb : childrenList) {
                    String zipFileBgName = null;
                    String zipFileNameIcon = null;
                    for (String s : zipFileEntryList) {
                        if (s.startsWith(bb.getName()) && s.endsWith("_bg")) {
                            zipFileBgName = s;
                        } else if (s.startsWith(bb.getName()) && s.endsWith("_icon")) {
                            zipFileNameIcon = s;
                        }

                        if (zipFileBgName != null && zipFileNameIcon != null) {
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(zipFileBgName)) {
                        BackgroundBean filterBean = StoreDataManager.createBackgroundBean(bb);
                        String localFilePath = targetDirPah + File.separator + zipFileBgName;
                        String localIconPath = zipFileNameIcon == null ? null : targetDirPah + File.separator + zipFileNameIcon;
                        filterBean.setLocalPath(localFilePath);
                        filterBean.setLocalIconPath(localIconPath);
                        filters.add(filterBean);
                    }
                }
                if (filters.size() > 0) {
                    // The category is saved before the children, and each child's category id is
                    // read from the category after that save; the first child becomes the selected
                    // one.
                    installCategory.setLocalIconPath(filters.get(0).getLocalIconPath());
                    installCategory.setLocalIndex(0);
                    ResourceDataManager.getInstance().saveBackgroundCategory(installCategory);
                    installCategory.setSelectedId(filters.get(0).getId());
                    installCategory.update();
                    for (BackgroundBean bean1 : filters) {
                        bean1.setCategoryId(installCategory.getId());
                        ResourceDataManager.getInstance().saveBackground(bean1);
                    }
                }
            }
        }

        // The keys from the state, progress and listeners are cleared last, after listeners have
        // been given 100.
        notifyState(AppContext.getContext(), key, 4);
        synchronized (this) {
            progress.put(key, 100);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                setProgress(pkg, 100);
            }
        });
        cancelTask(key, bean.getDownUrl());
    }

    /**
     * Called both on the main thread and from the worker-thread install steps, so it is
     * synchronized on the manager.
     */
    public synchronized void notifyState(final Context context, final String packageName, final int type) {
        PackageUninstaller.uninstall(context, packageName, type);
        // An installed filter changes the filter lists: screens reload them and apply a filter
        // that was waiting for this download.
        if (type == 1) {
            EventBusHelper.getInstance().post(new FilterCategoryEvent());
        }
    }

    /**
     * The ratio is rounded to two decimals with US symbols so Double.parseDouble can read the "."
     * back. Example: 512 of 1024 gives 0.50, so 50; 1023 of 1024 gives "1.00", so 100, which is
     * lowered to 99 so only the completion path sends 100 and drops listeners. The progress map
     * and state change only for keys still present, so a cancelled download is not revived.
     */
    public void updateProgress(int fileSize, int compeleteSize, String pkgname, int type) {
        synchronized (this) {
            double dd = fileSize;
            DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(new Locale("en", "US")));
            double percentage = (double) compeleteSize / dd;
            double tempF = Double.parseDouble(format.format(percentage));
            int progressVal = (int) (tempF * 100);
            if (progressVal == 100) {
                progressVal = 99;
            }
            setProgress(pkgname, progressVal);
            if (progress.get(pkgname) != null) {
                progress.put(pkgname, progressVal);
            }
            updateStatus(pkgname, 3);
        }
    }


    /**
     * Sends the value to every listener whose key matches and skips those with a null key.
     * Listeners that got 100 are collected first and removed after the loop, as removing inside
     * the for-each would break the iteration.
     */
    public synchronized void setProgress(String pkgName, int progess) {
        List<StoreDownloadListener> removeList = new ArrayList<>();
        for (StoreDownloadListener holder : listeners) {
            String key = holder.getValue();
            if (key == null) {
                continue;
            }
            if (key.equals(pkgName)) {
                holder.setValueWithFlag(pkgName, progess);
                if (progess == 100) {
                    removeList.add(holder);
                }
            }
        }
        listeners.removeAll(removeList);
    }

    /**
     * Calls setValue() without a percentage, then drops every matching listener, so the next
     * attempt has to register again.
     */
    public synchronized void notifyError(String pkgName) {
        List<StoreDownloadListener> removeList = new ArrayList<>();
        for (StoreDownloadListener holder : listeners) {
            String key = holder.getValue();
            if (key == null) {
                continue;
            }
            if (key.equals(pkgName)) {
                holder.setValue(pkgName);
                removeList.add(holder);
            }
        }
        listeners.removeAll(removeList);

    }

    /**
     * Null or unknown keys report 0 instead of null.
     */
    public synchronized Integer getProgress(String pkgName) {
        if (pkgName == null) {
            return 0;
        }
        if (progress.get(pkgName) == null) {
            return 0;
        }
        return progress.get(pkgName);
    }


    /**
     * Kept in a HashSet, so adding an equal listener twice leaves one entry.
     */
    public synchronized void addListener(StoreDownloadListener holder) {
        listeners.add(holder);
    }

    public synchronized void removeListener(StoreDownloadListener holder) {

        if (holder == null) {
            return;
        }

        listeners.remove(holder);

    }

    /**
     * Returns the existing task for a key so that repeated calls share one download. A new task
     * gets the main-thread handler, the bean and the type, and is stored under the key.
     */
    public synchronized StoreFileDownloadTask getOrCreateTask(String key, String filePath, int architecture, Serializable bean, int type) {
        StoreFileDownloadTask task;
        if (tasks.containsKey(key)) {
            task = tasks.get(key);
        } else {
            task = new StoreFileDownloadTask<>(key, filePath, architecture, AppContext.getContext(), handler, bean, type);
            tasks.put(key, task);
        }
        return task;
    }
}
