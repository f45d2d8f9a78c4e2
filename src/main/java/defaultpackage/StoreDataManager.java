package defaultpackage;

import android.text.TextUtils;

import com.melbera.camera.db.BackgroundBean;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.db.ExtraBean;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.ox.component.utils.thread.ThreadPool;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The store catalogue: a tree of StoreOnlineBean nodes loaded from the config server. Its root
 * holds the store modules by id: "101" filters, "201" stickers, "301" backgrounds, "401"
 * templates; below each module sit categories and their items (the filter module's rows hold
 * the filter categories, each with its filters). Store types, as StoreDownloadManager uses them:
 * 1 filter, 3 sticker, 4 background, 5 template.
 */
public class StoreDataManager extends ConfigLoader {

    public static final String STORE_PATH = "superpro-soft/photoeditor101/store";

    public static final String MODULE_FILTER = "101";
    public static final String MODULE_STICKER = "201";
    public static final String MODULE_BACKGROUND = "301";
    public static final String MODULE_TEMPLATE = "401";

    private static StoreDataManager instance;

    /** Parent of each node of the current tree. */
    private Map<StoreOnlineBean, StoreOnlineBean> parents = new IdentityHashMap<>();
    private final List<ItemClickHost.DownloadListener> downloadListeners = new CopyOnWriteArrayList<>();

    private StoreDataManager() {
        super(STORE_PATH, "store");
    }

    public static synchronized StoreDataManager getInstance() {
        if (instance == null) {
            instance = new StoreDataManager();
        }
        return instance;
    }

    @Override
    protected synchronized void setConfig(StoreOnlineBean config) {
        Map<StoreOnlineBean, StoreOnlineBean> map = new IdentityHashMap<>();
        if (config != null) {
            index(config, map);
        }
        parents = map;
        super.setConfig(config);
    }

    /** Records parents; filter items without a category id take their category's id. */
    private static void index(StoreOnlineBean node, Map<StoreOnlineBean, StoreOnlineBean> map) {
        List<StoreOnlineBean> children = node.getChildModules();
        if (children == null) {
            return;
        }
        for (StoreOnlineBean child : children) {
            map.put(child, node);
            if (TextUtils.isEmpty(child.getCategoryId()) && node.getType() == 2) {
                child.setCategoryId(node.getId());
            }
            index(child, map);
        }
    }

    /** Loads in the background: callers are on the UI thread. */
    @Override
    public void refresh() {
        loadData();
    }

    public boolean needsReload() {
        return needsRefresh();
    }

    public void addListener(ItemClickHost.DownloadListener listener) {
        if (listener != null && !downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public void removeListener(ItemClickHost.DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    @Override
    protected void onLoaded(final boolean success) {
        super.onLoaded(success);
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                for (ItemClickHost.DownloadListener listener : downloadListeners) {
                    listener.onFinished(success);
                }
            }
        });
    }

    // ---- lookups in the tree ----

    private StoreOnlineBean find(StoreOnlineBean node, String id, String pkgName) {
        if (node == null) {
            return null;
        }
        if ((id != null && TextUtils.equals(id, node.getId()))
                || (pkgName != null && TextUtils.equals(pkgName, node.getPkgName()))) {
            return node;
        }
        List<StoreOnlineBean> children = node.getChildModules();
        if (children != null) {
            for (StoreOnlineBean child : children) {
                StoreOnlineBean found = find(child, id, pkgName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private StoreOnlineBean findChild(String id) {
        StoreOnlineBean root = getConfig();
        if (root == null || TextUtils.isEmpty(id) || root.getChildModules() == null) {
            return null;
        }
        for (StoreOnlineBean child : root.getChildModules()) {
            StoreOnlineBean found = find(child, id, null);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public StoreOnlineBean findBean(String id) {
        return findChild(id);
    }

    public StoreOnlineBean findBean(StoreOnlineBean bean) {
        return bean == null ? null : findChild(bean.getId());
    }

    public StoreOnlineBean findById(String id) {
        return findChild(id);
    }

    public StoreOnlineBean getBean(String id) {
        return findChild(id);
    }

    public StoreOnlineBean getModule(String id) {
        return findChild(id);
    }

    /**
     * The module as the filter bars read it, its children the categories: the store page shows a
     * module's categories in rows (type 2 groups, as the home list does), so they are the rows'
     * children.
     */
    public StoreOnlineBean getStoreModule(String id) {
        StoreOnlineBean module = findChild(id);
        if (module == null || module.getChildModules() == null) {
            return module;
        }
        ArrayList<StoreOnlineBean> categories = new ArrayList<>();
        for (StoreOnlineBean row : module.getChildModules()) {
            if (row.getChildModules() != null) {
                categories.addAll(row.getChildModules());
            }
        }
        StoreOnlineBean categoriesModule = new StoreOnlineBean();
        categoriesModule.setId(module.getId());
        categoriesModule.setName(module.getName());
        categoriesModule.setType(module.getType());
        categoriesModule.setChildModules(categories);
        return categoriesModule;
    }

    public StoreOnlineBean getCategory(String id) {
        return findChild(id);
    }

    public StoreOnlineBean findByCategoryId(String categoryId) {
        return findChild(categoryId);
    }

    public StoreOnlineBean getLocalBean(StoreOnlineBean bean) {
        return findBean(bean);
    }

    public StoreOnlineBean findByPackage(String pkgName) {
        return TextUtils.isEmpty(pkgName) ? null : find(getConfig(), null, pkgName);
    }

    public StoreOnlineBean findByPackageName(String pkgName) {
        return findByPackage(pkgName);
    }

    public StoreOnlineBean getTextBean(String pkgName) {
        return findByPackage(pkgName);
    }

    public StoreOnlineBean getStickerBean(String pkgName) {
        return TextUtils.isEmpty(pkgName) ? null : find(getModule(MODULE_STICKER), null, pkgName);
    }

    /** The node above bean in the tree (looked up by id when bean is a copy), or null. */
    public StoreOnlineBean getParent(StoreOnlineBean bean) {
        if (bean == null) {
            return null;
        }
        StoreOnlineBean parent = parents.get(bean);
        if (parent == null) {
            StoreOnlineBean node = findBean(bean);
            parent = node == null ? null : parents.get(node);
        }
        return parent;
    }

    public StoreOnlineBean getParentBean(StoreOnlineBean bean) {
        return getParent(bean);
    }

    /** The position of bean among its parent's children, or -1. */
    public int getPosition(StoreOnlineBean bean) {
        StoreOnlineBean parent = getParent(bean);
        if (parent == null || parent.getChildModules() == null) {
            return -1;
        }
        List<StoreOnlineBean> children = parent.getChildModules();
        for (int i = 0; i < children.size(); i++) {
            if (TextUtils.equals(children.get(i).getId(), bean.getId())) {
                return i;
            }
        }
        return -1;
    }

    /** The store type (1 filter, 3 sticker, 4 background, 5 template) of the module bean is in. */
    public int getType(StoreOnlineBean bean) {
        StoreOnlineBean root = getConfig();
        StoreOnlineBean node = parents.containsKey(bean) ? bean : findBean(bean);
        while (node != null && parents.get(node) != null && parents.get(node) != root) {
            node = parents.get(node);
        }
        String moduleId = node == null ? null : node.getId();
        if (MODULE_FILTER.equals(moduleId)) {
            return 1;
        } else if (MODULE_STICKER.equals(moduleId)) {
            return 3;
        } else if (MODULE_BACKGROUND.equals(moduleId)) {
            return 4;
        } else if (MODULE_TEMPLATE.equals(moduleId)) {
            return 5;
        }
        return 0;
    }

    public int getBeanType(StoreOnlineBean bean) {
        return getType(bean);
    }

    public int getModuleType(StoreOnlineBean bean) {
        return getType(bean);
    }

    public int getPrice(StoreOnlineBean bean) {
        StoreOnlineBean node = findBean(bean);
        return node == null ? 0 : node.getPrice();
    }

    public int getBeanCount(StoreOnlineBean bean) {
        StoreOnlineBean node = findBean(bean);
        return node == null ? 0 : node.getPriority();
    }

    /** An ad entry of the catalogue (style "ad") has nothing to download. */
    public boolean isAdModule(StoreOnlineBean bean) {
        return bean != null && TextUtils.equals("ad", bean.getStyle());
    }

    // ---- lists ----

    private static ArrayList<StoreOnlineBean> leaves(StoreOnlineBean node, ArrayList<StoreOnlineBean> out) {
        if (node != null && node.getChildModules() != null) {
            for (StoreOnlineBean child : node.getChildModules()) {
                if (child.getChildModules() == null || child.getChildModules().isEmpty()) {
                    out.add(child);
                } else {
                    leaves(child, out);
                }
            }
        }
        return out;
    }

    /** The background categories; a new list each call. */
    public List<StoreOnlineBean> getRootModules() {
        StoreOnlineBean module = getModule(MODULE_BACKGROUND);
        List<StoreOnlineBean> result = new ArrayList<>();
        if (module != null && module.getChildModules() != null) {
            result.addAll(module.getChildModules());
        }
        return result;
    }

    /** The sticker packs (type 3 items) of the sticker module; an empty category such as the GIF one is none. */
    public ArrayList<StoreOnlineBean> getStoreBeans() {
        ArrayList<StoreOnlineBean> result = new ArrayList<>();
        for (StoreOnlineBean bean : leaves(getModule(MODULE_STICKER), new ArrayList<StoreOnlineBean>())) {
            if (bean.getType() == 3) {
                result.add(bean);
            }
        }
        return result;
    }

    /** The templates of the given type. */
    public List<StoreOnlineBean> getStoreBeans(int type) {
        List<StoreOnlineBean> result = new ArrayList<>();
        for (StoreOnlineBean bean : leaves(getModule(MODULE_TEMPLATE), new ArrayList<StoreOnlineBean>())) {
            if (bean.getType() == type) {
                result.add(bean);
            }
        }
        return result;
    }

    public List<StoreOnlineBean> getBeans(int type) {
        return getStoreBeans(type);
    }

    // ---- install state ----

    public static boolean isInstalled(String pkgName) {
        return ResourceDataManager.getInstance().isPackageCached(pkgName);
    }

    public static boolean isDownloaded(StoreOnlineBean bean) {
        return bean != null && (isInstalled(bean.getPkgName()) || isInstalled(bean.getName()));
    }

    public boolean isCategoryInstalled(String categoryId) {
        return ResourceDataManager.getInstance().hasFilterCategory(categoryId);
    }

    public boolean isApplied(StoreOnlineBean bean, int type) {
        if (bean == null) {
            return false;
        }
        return type == 2 ? isCategoryInstalled(bean.getId()) : isDownloaded(bean);
    }

    /**
     * Installs without downloading when the item is already on this device: a filter that is in
     * the database, a sticker pack with its extra row. Returns false when a download is needed.
     */
    public boolean installLocal(StoreOnlineBean bean, int type) {
        if (type == 1) {
            return ResourceDataManager.getInstance().isFilterInstalled(bean.getPkgName(), bean.getCategoryId());
        } else if (type == 3) {
            return ResourceDataManager.getInstance().hasExtra(bean.getPkgName());
        }
        return false;
    }

    /** The category of a filter item, holding at least that item. */
    public StoreOnlineBean buildCategory(StoreOnlineBean bean) {
        StoreOnlineBean category = getParent(bean);
        if (category != null && category.getChildModules() != null && !category.getChildModules().isEmpty()) {
            return category;
        }
        category = new StoreOnlineBean();
        category.setId(bean.getCategoryId());
        category.setPkgName(bean.getCategoryId());
        category.setName(bean.getCategoryId());
        category.setType(2);
        ArrayList<StoreOnlineBean> children = new ArrayList<>();
        children.add(bean);
        category.setChildModules(children);
        return category;
    }

    // ---- catalogue beans to database beans ----

    public static FilterBean createFilterBean(StoreOnlineBean bean, String localPath) {
        FilterBean filter = new FilterBean();
        filter.setName(bean.getName());
        filter.setPackageName(bean.getPkgName());
        filter.setCategoryId(bean.getCategoryId());
        filter.setApkUri(localPath);
        filter.setIcon(bean.getIcon());
        filter.setImageUrl(bean.getIcon());
        filter.setType(bean.getType());
        filter.setStatus(1);
        filter.setVersionCode(bean.getVersioncode());
        filter.setBuy(bean.isBuy());
        return filter;
    }

    public static FilterCategoryBean createFilterCategory(StoreOnlineBean bean) {
        FilterCategoryBean category = new FilterCategoryBean();
        category.setCategoryId(bean.getId());
        category.setName(bean.getName());
        category.setPkgName(bean.getPkgName());
        category.setIconUrl(bean.getIcon());
        category.setType(bean.getType());
        category.setBuy(bean.isBuy());
        category.setDownloadOnGP(bean.isDownloadOnGP());
        return category;
    }

    public static FilterCategoryBean toCategoryBean(StoreOnlineBean bean) {
        return createFilterCategory(bean);
    }

    /** A downloaded sticker pack: a zip (resource type 1) at localPath. */
    public static ExtraBean createExtraBean(StoreOnlineBean bean, String localPath) {
        return ExtraBean.create(bean.getName(), bean.getPkgName(), bean.getType(), 1, bean.isDownloadOnGP(),
                bean.getVersioncode(), 0, localPath, bean.isBuy());
    }

    public static MagazineBean createMagazineBean(StoreOnlineBean bean, String localPath) {
        MagazineBean magazine = new MagazineBean();
        magazine.setName(bean.getName());
        magazine.setPackageName(bean.getPkgName());
        magazine.setApkUrl(localPath);
        magazine.setIcon(bean.getIcon());
        if (!TextUtils.isEmpty(bean.getParam()) && TextUtils.isDigitsOnly(bean.getParam())) {
            magazine.setSrcImageNum(Integer.parseInt(bean.getParam()));
            // magazines are looked up by their photo count (getMagazinesByType)
            magazine.setType(magazine.getSrcImageNum());
        }
        magazine.setVersionCode(bean.getVersioncode());
        magazine.setVisible(true);
        return magazine;
    }

    public static MagazineBean toMagazineBean(StoreOnlineBean bean, String localPath) {
        return createMagazineBean(bean, localPath);
    }

    public static BackgroundCategoryBean createBackgroundCategory(StoreOnlineBean bean) {
        BackgroundCategoryBean category = new BackgroundCategoryBean();
        category.setName(bean.getName());
        category.setCode(bean.getId());
        category.setType(bean.getType());
        category.setIconUrl(bean.getIcon());
        return category;
    }

    /** A picture background (type 4); its files are set by the installer. */
    public static BackgroundBean createBackgroundBean(StoreOnlineBean bean) {
        BackgroundBean background = new BackgroundBean();
        background.setName(bean.getName());
        background.setType(4);
        background.setColor(0);
        background.setImageUrl(bean.getIcon());
        background.setVersion(bean.getVersioncode());
        return background;
    }

    public static BackgroundBean convertToBackground(StoreOnlineBean bean) {
        return createBackgroundBean(bean);
    }
}
