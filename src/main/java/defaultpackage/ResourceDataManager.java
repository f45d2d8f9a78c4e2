/*
 * Keeps the app's local resource catalogue (filter categories and filters, background categories
 * and backgrounds, extras, magazines and camera sizes) in the database reached through DaoManager,
 * and mirrors parts of it in memory. initialize runs the start-up sequence in a fixed order. It
 * reseeds filters when the stored install version is older, seeds default extras, templates and
 * backgrounds, and records success in UserSettings. It then rebuilds the camera-size cache, the
 * filter-category cache and the package-name set, and only then marks the manager ready.
 * filterCategories is an in-memory copy that the category mutators edit alongside the table, and
 * packageNames is a set of known package names that many of the save and delete methods keep in
 * step. The remaining methods are plain queries, save-location and texture-size helpers, and
 * share-target preferences kept in UserSettings.
 */
package defaultpackage;

import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;

import com.ox.gpuimage.GPUImage;
import com.melbera.camera.db.BackgroundBean;
import com.melbera.camera.db.BackgroundBeanDao;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.db.BackgroundCategoryBeanDao;
import com.melbera.camera.db.CameraSizeBeanDao;
import com.melbera.camera.db.ExtraBean;
import com.melbera.camera.db.ExtraBeanDao;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterBeanDao;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.db.FilterCategoryBeanDao;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.db.MagazineBeanDao;
import com.melbera.camera.store.module.StoreOnlineBean;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lazily created singleton: the constructor is private, so getInstance is the only way to reach
 * it, and every field below is shared by all callers.
 */
public class ResourceDataManager {

    /**
     * Log tag passed to Logger.e when checkBuildFingerprint catches an error.
     */
    public static final String TAG = "bQz";

    /**
     * Set to true by initialize only after every table and cache has been loaded, so readers can
     * tell whether start-up has finished; setReady can also clear it.
     */
    public boolean ready = false;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object rather than a half-initialised one.
     */
    private static volatile ResourceDataManager instance = null;
    /**
     * In-memory copy of the filter category table, sorted by LocalIndex ascending and then Id
     * descending. It is null until getFilterCategories first loads it. addFilterCategory,
     * insertFilterCategoryAt, replaceFilterCategories, removeFilterCategory and findFilterCategory
     * dereference it directly, so they must run after it has been loaded.
     */
    private List<FilterCategoryBean> filterCategories;
    /**
     * Set-like list of known package names: cachePackageName rejects empty names and duplicates.
     * CopyOnWriteArrayList lets one thread iterate or call contains while another adds or removes,
     * without locking.
     */
    private List<String> packageNames = new CopyOnWriteArrayList<String>();
    /**
     * Size keys whose camera sizes are already held in cameraSizes and in the database;
     * loadCameraSizes checks it so that each key is stored only once.
     */
    private List<Integer> loadedCameraSizeIds = new ArrayList<>();
    /**
     * Cached CameraSizeBean rows for every key in loadedCameraSizeIds, holding both capture rows
     * (size type 0) and display rows (size type 1); readCameraSizes filters it by key.
     */
    private List<CameraSizeBean> cameraSizes = new ArrayList<>();

    private ResourceDataManager() {
    }

    /**
     * The first null check avoids taking the lock on the common path. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static ResourceDataManager getInstance() {
        if (instance == null) {
            synchronized (ResourceDataManager.class) {
                if (instance == null) {
                    instance = new ResourceDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * The order matters here. syncStoreModules, insertDefaultExtras and checkFirstRun each skip
     * their seeding once UserSettings reports that init succeeded, and that flag is set only after
     * all three have run. On a first run all three therefore do their work before the flag flips.
     */
    public void initialize() {
        // Runs on a first run, and again on any later start where the installed version code is
        // higher than the one recorded.
        syncStoreModules();
        insertDefaultExtras();

        checkFirstRun();
        insertDefaultBackgrounds();
        // Marks seeding done, so later starts skip extras, templates and (unless the version
        // rises) filter reseeding.
        UserSettings.setInitDbDataSuccess(true);

        // Must come before the size table is read, so that sizes recorded under a different system
        // build are wiped instead of being loaded into memory.
        checkBuildFingerprint();
        // Collects the distinct size keys present in the table. Many rows share one key, so the
        // contains check keeps one entry per key.
        for (CameraSizeBean bean : DaoManager.getInstance().getSession().getCameraSizeBeanDao().loadAll()) {
            int key = bean.getSizeKey();
            if (!loadedCameraSizeIds.contains(key)) {
                loadedCameraSizeIds.add(key);
            }
        }
        // Loads the rows for each collected key with one query per key, and the result replaces
        // the cameraSizes list.
        cameraSizes = loadCameraSizesByIds(loadedCameraSizeIds);
        // Fills the filterCategories cache, so that the category mutators have a list to edit
        // after start-up.
        ensureFilterCategoriesLoaded();
        // Runs after the caches are built and before ready is set, so the package-name set is
        // complete when ready turns true.
        refreshPackageCache();
        setReady(true);
    }

    /**
     * Adds to packageNames the names of resources found in four tables. It only adds, so names
     * already cached stay there even if their rows are gone. Filters count only when their status
     * is 1 and they have a non-empty apk URI. Extras are limited to those whose Version does not
     * exceed the current version. Magazines are included whether visible or not. Backgrounds
     * contribute their name rather than a package name.
     */
    public void refreshPackageCache() {

        // getFilterCategories hands back a separate list, so this loop is not disturbed if the
        // cached list changes meanwhile.
        List<FilterCategoryBean> categories = getFilterCategories();
        if (categories != null) {
            for (FilterCategoryBean category : categories) {
                List<FilterBean> filters = getVisibleFiltersByCategory(category.getCategoryId());
                if (filters != null) {
                    for (FilterBean filter : filters) {
                        // Uses the same non-empty apk URI test that isFilterInstalled applies to
                        // decide whether a filter is installed.
                        if (!TextUtils.isEmpty(filter.getApkUri())) {
                            cachePackageName(filter.getPackageName());
                        }
                    }
                }
            }
        }
        ArrayList<ExtraBean> extras = getVisibleExtras();
        if (extras != null) {
            for (ExtraBean extra : extras) {
                cachePackageName(extra.getPkgName());
            }
        }
        // false means no visibility filter, so hidden magazines are cached too.
        ArrayList<MagazineBean> magazines = getSortedMagazines(false);
        if (magazines != null) {
            for (MagazineBean magazine : magazines) {
                cachePackageName(magazine.getPackageName());
            }
        }

        // getAllBackgrounds goes through getBackgroundCategories, which also resets each
        // category's selected background in the database as a side effect.
        ArrayList<BackgroundBean> backgrounds = getAllBackgrounds();
        if (backgrounds != null) {
            for (BackgroundBean background : backgrounds) {
                cachePackageName(background.getName());
            }
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * The return value is discarded; the call is made only for its side effect of loading the
     * cache when it is still null.
     */
    private void ensureFilterCategoriesLoaded() {
        if (filterCategories == null) {
            getFilterCategories();
        }
    }

    /**
     * Returns the rows in the category whose Status is 1, in database order because no ordering is
     * applied; the result is an empty list when nothing matches.
     */
    public List<FilterBean> getVisibleFiltersByCategory(String categoryId) {
        return DaoManager.getInstance()
                .getSession()
                .getFilterBeanDao()
                .queryBuilder()
                .where(FilterBeanDao.Properties.CategoryId.eq(categoryId),
                        FilterBeanDao.Properties.Status.eq(1))
                .build()
                .list();
    }

    /**
     * Matches on the numeric category id that background rows store; the result is an empty list
     * when the category has no backgrounds.
     */
    public List<BackgroundBean> getBackgroundsByCategory(Long categoryId) {
        return DaoManager.getInstance()
                .getSession()
                .getBackgroundBeanDao()
                .queryBuilder()
                .where(BackgroundBeanDao.Properties.CategoryId.eq(categoryId))
                .build()
                .list();
    }

    /**
     * Asks the database, not the in-memory cache, so it also sees rows the cache does not hold.
     */
    public boolean hasFilterCategory(String categoryId) {
        List<FilterCategoryBean> filterCategoryBean = DaoManager.getInstance()
                .getSession()
                .getFilterCategoryBeanDao()
                .queryBuilder()
                .where(FilterCategoryBeanDao.Properties.CategoryId.eq(categoryId))
                .build()
                .list();
        return !(filterCategoryBean == null || filterCategoryBean.isEmpty());
    }

    /**
     * Puts a new category at the front with LocalIndex 0. Unlike insertFilterCategoryAt, it does
     * not shift the other rows, so they keep their LocalIndex values. A category id that already
     * exists is ignored without any error.
     */
    public void addFilterCategory(FilterCategoryBean categoryBean) {
        FilterCategoryBeanDao categoryBeanDao = DaoManager.getInstance().getSession().getFilterCategoryBeanDao();
        if (!hasFilterCategory(categoryBean.getCategoryId())) {
            categoryBean.setLocalIndex(0);
            categoryBeanDao.insert(categoryBean);
            filterCategories.add(0, categoryBean);
        }
    }

    /**
     * Inserts the category as given, with no duplicate check and no change to packageNames.
     */
    public void saveBackgroundCategory(BackgroundCategoryBean categoryBean) {
        if (categoryBean == null) {
            return;
        }
        BackgroundCategoryBeanDao categoryBeanDao = DaoManager.getInstance().getSession().getBackgroundCategoryBeanDao();
        categoryBeanDao.insert(categoryBean);
    }

    /**
     * Caches the background's name, which is the same field refreshPackageCache uses for
     * backgrounds, and then inserts the row without checking for duplicates.
     */
    public void saveBackground(BackgroundBean backgroundBean) {
        if (backgroundBean == null) {
            return;
        }
        cachePackageName(backgroundBean.getName());
        BackgroundBeanDao backgroundBeanDao = DaoManager.getInstance().getSession().getBackgroundBeanDao();
        backgroundBeanDao.insert(backgroundBean);
    }

    /**
     * Inserts a category at a given LocalIndex and shifts the rows at or after that index. For
     * example, with three rows at indexes 0, 1 and 2 and localIndex 1: the count is 3 and 1 is
     * less than 3, so the rows become 0, 2 and 3, and the new category takes index 1. With
     * localIndex 5 and three rows, the new category goes to index 0 and nothing is shifted.
     */
    public void insertFilterCategoryAt(FilterCategoryBean categoryBean, int localIndex) {
        FilterCategoryBeanDao categoryBeanDao = DaoManager.getInstance().getSession().getFilterCategoryBeanDao();
        if (!hasFilterCategory(categoryBean.getCategoryId())) {
            // Compares against the row count, so localIndex equal to the count (appending at the
            // end) also falls into the reset-to-0 branch.
            if (localIndex < (int) categoryBeanDao.count()) {
                List<FilterCategoryBean> categoryBeanList = categoryBeanDao.loadAll();
                for (FilterCategoryBean bean : categoryBeanList) {
                    if (bean.getLocalIndex() >= localIndex) {
                        bean.setLocalIndex(bean.getLocalIndex() + 1);
                    }
                }
                // Writes all the shifted indexes in one transaction before the new row is
                // inserted.
                categoryBeanDao.saveInTx(categoryBeanList);
                // Applies the same shift to the in-memory list.
                for (FilterCategoryBean bean : filterCategories) {
                    if (bean.getLocalIndex() >= localIndex) {
                        bean.setLocalIndex(bean.getLocalIndex() + 1);
                    }
                }
            } else {
                // if localIndex out of bounds, default is 0 (top)
                localIndex = 0;
            }
            categoryBean.setLocalIndex(localIndex);
            // The list position equals localIndex, so List.add throws IndexOutOfBoundsException if
            // localIndex is larger than the cached list's size.
            filterCategories.add(localIndex, categoryBean);
            categoryBeanDao.insert(categoryBean);
        }
    }

    /**
     * Replaces the cache wholesale and saves each new category, inserting those without a key and
     * updating those with one. Rows that are not in the new list stay in the table. Any exception
     * is printed and swallowed, which can leave the cache already cleared while the database is
     * unchanged.
     */
    public void replaceFilterCategories(ArrayList<FilterCategoryBean> newFilterCategories) {
        try {
            FilterCategoryBeanDao categoryBeanDao = DaoManager.getInstance().getSession().getFilterCategoryBeanDao();
            filterCategories.clear();
            filterCategories.addAll(newFilterCategories);
            categoryBeanDao.saveInTx(newFilterCategories);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds both background tables from the given categories, giving every row a fresh id. For
     * example, a category with old id 7 whose selected id is 42 is inserted and gets, say, id 3.
     * Background 42, which belonged to category 7, is then inserted with category id 3 and gets a
     * new id, say 10. The category's selected id becomes 10. Any exception is printed and
     * swallowed part-way through.
     */
    public void replaceBackgroundCategories(ArrayList<BackgroundCategoryBean> categories) {
        try {
            BackgroundCategoryBeanDao categoryDao = DaoManager.getInstance().getSession().getBackgroundCategoryBeanDao();
            BackgroundBeanDao bgBeanDao = DaoManager.getInstance().getSession().getBackgroundBeanDao();
            // The backgrounds are gathered before the deletes, so the old rows, with their old ids
            // and category ids, are still in hand for remapping.
            List<BackgroundBean> bgBeans = new ArrayList<>();
            for (BackgroundCategoryBean bgcBean : categories) {
                bgBeans.addAll(bgcBean.getBackgroundBeanList());
            }
            bgBeanDao.deleteAll();
            categoryDao.deleteAll();

            for (BackgroundCategoryBean bean : categories) {
                // The old ids are kept for matching before being cleared. Clearing the id makes
                // insert assign a new one, and the old selected id would otherwise point at a
                // background id that no longer exists.
                Long oldId = bean.getId();
                Long oldSelectId = bean.getSelectedId();
                bean.setId(null);
                bean.setSelectedId(null);
                categoryDao.insert(bean);
                bean.update();
                for (BackgroundBean bgBean : bgBeans) {
                    // Links each background to its category by comparing it with the category's
                    // old id; a background whose old category is not in the list is dropped.
                    if (bgBean.getCategoryId().equals(oldId)) {
                        Long oldBgId = bgBean.getId();
                        bgBean.setId(null);
                        bgBean.setCategoryId(bean.getId());
                        bgBeanDao.insert(bgBean);
                        // Re-reads the inserted row before its id is compared and copied into the
                        // category's selection.
                        bgBeanDao.refresh(bgBean);
                        // Only the background that was selected before is re-selected; a category
                        // with no earlier selection keeps a null selected id.
                        if (oldSelectId != null && oldSelectId.equals(oldBgId)) {
                            bean.setSelectedId(bgBean.getId());
                            bean.update();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the category from the database and from the cache, then deletes its filters and
     * uncaches their package names.
     */
    public void removeFilterCategory(String categoryId) {
        FilterCategoryBeanDao categoryBeanDao = DaoManager.getInstance().getSession().getFilterCategoryBeanDao();
        List<FilterCategoryBean> filterCategoryBean = categoryBeanDao.queryBuilder()
                .where(FilterCategoryBeanDao.Properties.CategoryId.eq(categoryId))
                .build()
                .list();
        if (filterCategoryBean != null && !filterCategoryBean.isEmpty()) {
            categoryBeanDao.deleteInTx(filterCategoryBean);
        }
        for (FilterCategoryBean bean : filterCategories) {
            if (TextUtils.equals(bean.getCategoryId(), categoryId)) {
                // The break right after the remove is required: carrying on the for-each loop over
                // an ArrayList that was just changed would throw ConcurrentModificationException.
                filterCategories.remove(bean);
                break;
            }
        }
        deleteFiltersByCategory(categoryId);
    }

    /**
     * Looks up by display name and returns the category id of the first match, or an empty string
     * when no category has that name.
     */
    public String findFilterCategoryId(String categoryName) {
        String categoryId = "";
        List<FilterCategoryBean> filterCategoryBeanList = DaoManager.getInstance()
                .getSession()
                .getFilterCategoryBeanDao()
                .queryBuilder()
                .where(FilterCategoryBeanDao.Properties.Name.eq(categoryName))
                .build()
                .list();

        return (filterCategoryBeanList == null || filterCategoryBeanList.isEmpty())
                ? categoryId
                : filterCategoryBeanList.get(0).getCategoryId();
    }

    /**
     * Searches only the in-memory cache and returns null when no cached category has the id.
     */
    public FilterCategoryBean findFilterCategory(String categoryId) {
        for (FilterCategoryBean cb : filterCategories) {
            if (TextUtils.equals(cb.getCategoryId(), categoryId)) {
                return cb;
            }
        }
        return null;
    }

    /**
     * Unlike getVisibleFiltersByCategory, this ignores Status, and it returns null instead of an
     * empty list when the category has no filters.
     */
    public List<FilterBean> getFiltersByCategory(String category) {
        List<FilterBean> filters = DaoManager.getInstance()
                .getSession()
                .getFilterBeanDao()
                .queryBuilder()
                .where(FilterBeanDao.Properties.CategoryId.eq(category))
                .build()
                .list();
        return (filters == null || filters.isEmpty()) ? null : filters;
    }

    /**
     * Deletes the category whose primary key matches, together with its backgrounds. Each
     * background's name is uncached and the row deleted one at a time before the category row
     * itself. Nothing happens when no row matches.
     */
    public void deleteBackgroundCategory(Long categoryId) {
        BackgroundCategoryBeanDao categoryBeanDao = DaoManager.getInstance().getSession().getBackgroundCategoryBeanDao();
        List<BackgroundCategoryBean> categoryBeanList = categoryBeanDao.queryBuilder()
                .where(BackgroundCategoryBeanDao.Properties.Id.eq(categoryId))
                .build()
                .list();
        if (categoryBeanList.size() > 0) {
            BackgroundCategoryBean categoryBean = categoryBeanList.get(0);
            List<BackgroundBean> backgroundBeanList = categoryBean.getBackgroundBeanList();
            if (backgroundBeanList != null && backgroundBeanList.size() > 0) {
                BackgroundBeanDao beanDao = DaoManager.getInstance().getSession().getBackgroundBeanDao();
                for (BackgroundBean backgroundBean : backgroundBeanList) {
                    uncachePackageName(backgroundBean.getName());
                    beanDao.delete(backgroundBean);
                }
            }
            categoryBeanDao.delete(categoryBean);
        }
    }

    /**
     * A filter counts as installed when a row exists for the package and category pair and the
     * first such row has a non-empty apk URI; rows without a URI count as not installed.
     */
    public boolean isFilterInstalled(String packageName, String categoryId) {
        List<FilterBean> filterBeans = DaoManager.getInstance()
                .getSession()
                .getFilterBeanDao()
                .queryBuilder()
                .where(FilterBeanDao.Properties.PackageName.eq(packageName),
                        FilterBeanDao.Properties.CategoryId.eq(categoryId))
                .build()
                .list();
        if (filterBeans == null || filterBeans.isEmpty()) {
            return false;
        }
        FilterBean filterInfo = filterBeans.get(0);
        return filterInfo != null && !TextUtils.isEmpty(filterInfo.getApkUri());
    }

    /**
     * Uses the same installed test as isFilterInstalled, but returns the row instead of a boolean,
     * or null when the test fails.
     */
    public FilterBean findInstalledFilter(String packageName, String categoryId) {
        List<FilterBean> filterBeans = DaoManager.getInstance()
                .getSession()
                .getFilterBeanDao()
                .queryBuilder()
                .where(FilterBeanDao.Properties.PackageName.eq(packageName),
                        FilterBeanDao.Properties.CategoryId.eq(categoryId))
                .build()
                .list();
        if (filterBeans == null || filterBeans.isEmpty()) {
            return null;
        }
        FilterBean filterInfo = filterBeans.get(0);
        if (filterInfo != null && !TextUtils.isEmpty(filterInfo.getApkUri())) {
            return filterInfo;
        }
        return null;
    }

    /**
     * Returns true when the name matches either a background category name or a background name;
     * the category table is checked first and the background table only when that misses.
     */
    public boolean hasBackground(String backgroundName) {
        // search category name
        List<BackgroundCategoryBean> bgCategories = DaoManager.getInstance()
                .getSession()
                .getBackgroundCategoryBeanDao()
                .queryBuilder()
                .where(BackgroundCategoryBeanDao.Properties.Name.eq(backgroundName))
                .build()
                .list();
        boolean result = !(bgCategories == null || bgCategories.isEmpty());
        // search backgrounds
        if (!result) {
            List<BackgroundBean> bgList = DaoManager.getInstance()
                    .getSession()
                    .getBackgroundBeanDao()
                    .queryBuilder()
                    .where(BackgroundBeanDao.Properties.Name.eq(backgroundName))
                    .build()
                    .list();
            result = !(bgList == null || bgList.isEmpty());
        }
        return result;
    }

    /**
     * Drops the filters that are already installed from the caller's list, so the list passed in
     * is changed. The rest get LocalIndex values after the current row count before being
     * upserted. For example, with 10 rows in the table and 3 filters left, their indexes are 10,
     * 11 and 12.
     */
    public void saveFilters(ArrayList<FilterBean> filterList) {
        if (filterList == null || filterList.size() <= 0) {
            return;
        }
        FilterBeanDao filterDao = DaoManager.getInstance()
                .getSession()
                .getFilterBeanDao();
        Iterator<FilterBean> filterIterator = filterList.iterator();
        while (filterIterator.hasNext()) {
            FilterBean filter = filterIterator.next();
            // The removal goes through the iterator because removing from the list directly inside
            // this loop would throw ConcurrentModificationException.
            if (isFilterInstalled(filter.getPackageName(), filter.getCategoryId())) {
                filterIterator.remove();
            }
        }
        // The count is taken before anything is inserted, so the new indexes start right after the
        // existing rows.
        int localIdx = (int) filterDao.count();
        if (filterList != null && filterList.size() > 0) {
            for (int i = 0; i < filterList.size(); i++) {
                FilterBean filter = filterList.get(i);
                cachePackageName(filter.getPackageName());
                filter.setLocalIndex(localIdx + i);
            }
        }
        upsertFilters(filterDao, filterList);
    }

    /**
     * For each filter with a non-empty package name, inserts it when no row matches its package
     * and category. Otherwise it copies only the apk URI onto the first existing row; the existing
     * row keeps its own LocalIndex and other fields. Filters with an empty package name are
     * skipped.
     */
    private void upsertFilters(FilterBeanDao filterDao, List<FilterBean> filterList) {
        if (filterDao == null || filterList == null || filterList.isEmpty()) {
            return;
        }
        for (FilterBean filter : filterList) {
            String packageName = filter.getPackageName();
            String categoryId = filter.getCategoryId();
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            List<FilterBean> filters = filterDao.queryBuilder()
                    .where(FilterBeanDao.Properties.PackageName.eq(packageName),
                            FilterBeanDao.Properties.CategoryId.eq(categoryId))
                    .build()
                    .list();
            if (filters == null || filters.isEmpty()) {
                filterDao.insert(filter);
                continue;
            }
            FilterBean existing = filters.get(0);
            existing.setApkUri(filter.getApkUri());
            filterDao.update(existing);
        }
    }

    /**
     * Uncaches every filter's package name first and then deletes all the rows in one transaction;
     * nothing happens when the category has no filters.
     */
    public void deleteFiltersByCategory(String categoryId) {
        FilterBeanDao filterDao = DaoManager.getInstance()
                .getSession()
                .getFilterBeanDao();
        List<FilterBean> filters = filterDao.queryBuilder()
                .where(FilterBeanDao.Properties.CategoryId.eq(categoryId))
                .build()
                .list();
        if (filters != null && !filters.isEmpty()) {
            for (FilterBean filter : filters) {
                uncachePackageName(filter.getPackageName());
            }
            filterDao.deleteInTx(filters);
        }
    }

    /**
     * Matches on the package name in any category and ignores status and apk URI, returning the
     * first row or null.
     */
    public FilterBean findFilterByPackage(String packageName) {
        List<FilterBean> beans = DaoManager.getInstance()
                .getSession()
                .getFilterBeanDao()
                .queryBuilder()
                .where(FilterBeanDao.Properties.PackageName.eq(packageName))
                .build()
                .list();
        return (beans == null || beans.isEmpty()) ? null : beans.get(0);
    }

    /**
     * Returns the filters whose Status is 1, ordered by LocalIndex. When both artist settings are
     * true, it returns the query list itself, cast to ArrayList. Otherwise it returns a new list
     * without the filters whose category id is "5060".
     */
    public ArrayList<FilterBean> getSortedFilters() {
        List<FilterBean> allFilters = DaoManager.getInstance()
                .getSession()
                .getFilterBeanDao()
                .queryBuilder()
                .where(FilterBeanDao.Properties.Status.eq(1))
                .orderAsc(FilterBeanDao.Properties.LocalIndex)
                .build()
                .list();
        ArrayList<FilterBean> resultFilters = new ArrayList<>();
        if (UserSettings.isArtistAvailable() && UserSettings.isArtistEnable()) {
            return (ArrayList<FilterBean>) allFilters;
        } else {
            for (int i = 0, len = allFilters.size(); i < len; i++) {
                FilterBean filter = allFilters.get(i);
                if (!TextUtils.equals("5060", filter.getCategoryId())) {
                    resultFilters.add(filter);
                }
            }
            return resultFilters;
        }
    }

    /**
     * Copies the query result into a new ArrayList so that callers such as getFiltersForDisplay
     * can remove and insert entries freely.
     */
    public ArrayList<FilterBean> getEnabledFilters() {
        List<FilterBean> allFilters = DaoManager.getInstance()
                .getSession()
                .getFilterBeanDao()
                .queryBuilder()
                .where(FilterBeanDao.Properties.Status.eq(1))
                .orderAsc(FilterBeanDao.Properties.LocalIndex)
                .build()
                .list();
        return new ArrayList<>(allFilters);
    }

    /**
     * Flattens the backgrounds of every category, in the category order that
     * getBackgroundCategories produces.
     */
    public ArrayList<BackgroundBean> getAllBackgrounds() {
        List<BackgroundCategoryBean> bgCategories = getBackgroundCategories();
        ArrayList<BackgroundBean> bgBeans = new ArrayList<>();
        for (BackgroundCategoryBean bgcBean : bgCategories) {
            bgBeans.addAll(bgcBean.getBackgroundBeanList());
        }
        return bgBeans;
    }

    /**
     * Returns all background categories, each holding its list of backgrounds,
     * and selects the first background in each category.
     */
    public List<BackgroundCategoryBean> getBackgroundCategories() {
        // Sorted by Type ascending and then Id descending. Each call writes the first background's
        // id as the selection, replacing whatever selection was stored before.
        List<BackgroundCategoryBean> categories = DaoManager.getInstance()
                .getSession()
                .getBackgroundCategoryBeanDao()
                .queryBuilder()
                .orderAsc(BackgroundCategoryBeanDao.Properties.Type)
                .orderDesc(BackgroundCategoryBeanDao.Properties.Id)
                .list();
        for (BackgroundCategoryBean categoryBean : categories) {
            List<BackgroundBean> backgroundBeanList = categoryBean.getBackgroundBeanList();
            if (backgroundBeanList != null && backgroundBeanList.size() > 0) {
                categoryBean.setSelectedId(backgroundBeanList.get(0).getId());
                categoryBean.update();
            }
        }
        return categories;
    }

    /**
     * Returns the first background category with the given name, or null.
     */
    public BackgroundCategoryBean findBackgroundCategory(String name) {
        List<BackgroundCategoryBean> bgBeans = DaoManager.getInstance()
                .getSession()
                .getBackgroundCategoryBeanDao()
                .queryBuilder()
                .where(BackgroundCategoryBeanDao.Properties.Name.eq(name))
                .build()
                .list();
        return (bgBeans == null || bgBeans.isEmpty()) ? null : bgBeans.get(0);
    }

    /**
     * Returns the first background category with the given code, or null.
     *
     * @param code Background Category code
     */
    public BackgroundCategoryBean findBackgroundCategoryByCode(String code) {
        List<BackgroundCategoryBean> bgBeans = DaoManager.getInstance()
                .getSession()
                .getBackgroundCategoryBeanDao()
                .queryBuilder()
                .where(BackgroundCategoryBeanDao.Properties.Code.eq(code))
                .build()
                .list();
        return (bgBeans == null || bgBeans.isEmpty()) ? null : bgBeans.get(0);
    }

    /**
     * Returns early when init has succeeded and the version is not outdated. Otherwise it deletes
     * every filter, loads the category cache, unpacks the bundled filter resources for each local
     * store category and records the current version code. For example, with a stored version of
     * 40 and a current one of 41, the filters are rebuilt even though init was marked successful.
     */
    private void syncStoreModules() {
        boolean outdated = isLocalVersionOutdated();
        if (UserSettings.isInitDbDataSuccess() && !outdated) {
            return;
        }
        deleteAllFilters();
        // Loads the category cache before any resources are unpacked.
        getInstance().getFilterCategories();
        StoreOnlineBean filterStore = FilterConstants.getLocalFilterStore();
        //save filter data.
        if (filterStore != null) {
            ArrayList<StoreOnlineBean> filterCategories = filterStore.getChildModules();
            if (filterCategories != null) {
                for (StoreOnlineBean filterCategory : filterCategories) {
                    // Looks up each category's resource file by its name; categories without a
                    // file are skipped.
                    String filterResFile = FilterConstants.getFilterResFile(filterCategory.getName());
                    if (!TextUtils.isEmpty(filterResFile)) {
                        StoreDownloadManager.getInstance().unzipFilter(filterResFile, filterCategory);
                    }
                }
            }
        }
        // Recording the current version makes later starts skip this method until the version code
        // rises again.
        UserSettings.setAppInstallVersion(DeviceIdHelper.getVersionCode(AppContext.getContext()));
    }

    private void deleteAllFilters() {
        FilterBeanDao filterDao = DaoManager.getInstance()
                .getSession()
                .getFilterBeanDao();
        filterDao.deleteAll();
    }

    /**
     * Seeds the background tables only when both are empty. It creates one category named "Color"
     * and one background for each value in colorArray, and selects the first of them.
     */
    public void insertDefaultBackgrounds() {
        BackgroundBeanDao bgBeanDao = DaoManager.getInstance().getSession().getBackgroundBeanDao();
        BackgroundCategoryBeanDao categoryBeanDao = DaoManager.getInstance().getSession().getBackgroundCategoryBeanDao();
        if (bgBeanDao.count() > 0 || categoryBeanDao.count() > 0) {
            return;
        }
        BackgroundCategoryBean categoryBean = new BackgroundCategoryBean();
        categoryBean.setType(3);
        categoryBean.setColor(-1);
        categoryBean.setName("Color");
        // insert returns the new row id, and a value of 0 or less is treated as failure: no
        // backgrounds are created then.
        long categoryId = categoryBeanDao.insert(categoryBean);
        if (categoryId <= 0) {
            return;
        }
        categoryBean.update();
        // Each value is stored as given in the background's color field, and the array order
        // becomes the insertion order.
        int[] colorArray = new int[]{-1, -2318412, -2004084, -7457462, -474163, 268388281, -10209732, -1136215, -4233370, -7977153, -5922735, -4275649, -9672147, -8271916, -13392200, -15972286, -5074994, -6787662, -8961395, -13157320, -12963290, -12369085, -16250872};
        boolean hasSelected = false;
        for (int color : colorArray) {
            BackgroundBean bgBean = new BackgroundBean();
            bgBean.setColor(color);
            bgBean.setType(3);
            bgBean.setCategoryId(categoryBean.getId());
            bgBeanDao.insert(bgBean);
            // Re-reads the row before its id is used as the category's selection.
            bgBeanDao.refresh(bgBean);
            // Only the first background inserted becomes the selection; hasSelected stops later
            // ones from replacing it.
            if (!hasSelected) {
                categoryBean.setSelectedId(bgBean.getId());
                categoryBean.update();
                hasSelected = true;
            }
        }
    }

    /**
     * Hands out a list that is separate from the cache. Later calls return a clone of the cache.
     * The first call queries the table, keeps a clone and returns the query list itself.
     * ArrayList.clone is shallow, so the beans are shared: changing a returned bean changes the
     * cached one, but adding or removing items does not touch the cache.
     */
    public List<FilterCategoryBean> getFilterCategories() {
        if (filterCategories != null) {
            return (List<FilterCategoryBean>) ((ArrayList<FilterCategoryBean>) filterCategories).clone();
        }
        List<FilterCategoryBean> categories = DaoManager.getInstance()
                .getSession()
                .getFilterCategoryBeanDao()
                .queryBuilder()
                .orderAsc(FilterCategoryBeanDao.Properties.LocalIndex)
                .orderDesc(FilterCategoryBeanDao.Properties.Id)
                .list();
        // The casts assume the query returns an ArrayList.
        filterCategories = (List<FilterCategoryBean>) ((ArrayList<FilterCategoryBean>) categories).clone();
        return categories;
    }

    /**
     * Builds the category list for display and prepends a synthetic "Original" category with id
     * "0". With no store module "101", or one without children, it uses the local categories and
     * drops those named "Artistic" when the artist settings are not both on. With store children,
     * it converts them and drops id "5060" instead.
     */
    public List<FilterCategoryBean> getFilterCategoriesForDisplay() {
        List<FilterCategoryBean> categories = new ArrayList<>();
        StoreOnlineBean filterStore = StoreDataManager.getInstance().getStoreModule("101");
        if (filterStore == null) {
            // This is a copy from getFilterCategories, so removing items below does not change the
            // cache.
            List<FilterCategoryBean> oldFilterCategories = getFilterCategories();
            // artistic category is disabled
            if (!UserSettings.isArtistAvailable() || !UserSettings.isArtistEnable()) {
                // Removal goes through the iterator to avoid ConcurrentModificationException
                // during the loop.
                Iterator<FilterCategoryBean> iterator = oldFilterCategories.iterator();
                while (iterator.hasNext()) {
                    FilterCategoryBean item = iterator.next();
                    if (TextUtils.equals("Artistic", item.getName())) {
                        iterator.remove();
                    }
                }
            }
            FilterCategoryBean originalCategory = new FilterCategoryBean();
            originalCategory.setName("Original");
            originalCategory.setCategoryId("0");
            oldFilterCategories.add(0, originalCategory);
            return oldFilterCategories;
        }
        ArrayList<StoreOnlineBean> filterCategories = filterStore.getChildModules();
        if (filterCategories != null && !filterCategories.isEmpty()) {
            ArrayList<FilterCategoryBean> filterBeans = new ArrayList<>();
            for (StoreOnlineBean storeBean : filterCategories) {
                // Converts each store child module into a category bean.
                filterBeans.add(StoreDataManager.toCategoryBean(storeBean));
            }
            categories.addAll(filterBeans);
            ArrayList<FilterCategoryBean> validCategories = new ArrayList<>();
            if (SdkCore.TestUserHelper.isTestMode())
                Logger.d("ArtControllLog", "remote: " + UserSettings.isArtistAvailable() + "  local: " + UserSettings.isArtistEnable());

            Logger.d("ArtControllLog", "remote: " + UserSettings.isArtistAvailable() + "  local: " + UserSettings.isArtistEnable());
            // On the store path, categories are filtered by category id rather than by name.
            if (!UserSettings.isArtistAvailable() || !UserSettings.isArtistEnable()) {
                for (int i = 0, len = categories.size(); i < len; i++) {
                    FilterCategoryBean categoryBean = categories.get(i);
                    if (!TextUtils.equals("5060", categoryBean.getCategoryId())) {
                        validCategories.add(categoryBean);
                    }
                }
                // keep only the non-artistic categories
                categories = validCategories;
            }
            FilterCategoryBean originalCategory = new FilterCategoryBean();
            originalCategory.setName("Original");
            originalCategory.setCategoryId("0");
            categories.add(0, originalCategory);
            return categories;
        } else {
            // Falls back to the same local path used when no store module exists.
            List<FilterCategoryBean> oldFilterCategories = getFilterCategories();
            if (!UserSettings.isArtistAvailable() || !UserSettings.isArtistEnable()) {
                Iterator<FilterCategoryBean> iterator = oldFilterCategories.iterator();
                while (iterator.hasNext()) {
                    FilterCategoryBean item = iterator.next();
                    if (TextUtils.equals("Artistic", item.getName())) {
                        iterator.remove();
                    }
                }
            }
            FilterCategoryBean originalCategory = new FilterCategoryBean();
            originalCategory.setName("Original");
            originalCategory.setCategoryId("0");
            oldFilterCategories.add(0, originalCategory);
            return oldFilterCategories;
        }
    }

    /**
     * Builds the filter list for display and prepends a bean of type 4. With no store module
     * "101", or one without children, it uses the enabled local filters and drops type 5 filters
     * when the artist settings are not both on. With store children, it lists each child module's
     * filter, preferring the installed database row and otherwise creating a bean from the store
     * item.
     */
    public List<FilterBean> getFiltersForDisplay(boolean bForExport) {
        List<FilterBean> filters = new ArrayList<>();
        StoreOnlineBean filterStore = StoreDataManager.getInstance().getStoreModule("101");
        if (filterStore == null) {
            // getEnabledFilters returns a fresh list, so removing and inserting here does not
            // affect other callers.
            ArrayList<FilterBean> localFilters = getEnabledFilters();
            if (!UserSettings.isArtistAvailable() || !UserSettings.isArtistEnable()) {
                Iterator<FilterBean> iterator = localFilters.iterator();
                while (iterator.hasNext()) {
                    FilterBean item = iterator.next();
                    if (item.getType() == 5) {
                        iterator.remove();
                    }
                }
            }
            FilterBean originalFilter = new FilterBean();
            originalFilter.setType(4);
            localFilters.add(0, originalFilter);
            return localFilters;
        }
        ArrayList<StoreOnlineBean> filterCategories = filterStore.getChildModules();
        if (filterCategories != null && !filterCategories.isEmpty()) {
            ArrayList<StoreOnlineBean> validCategories = new ArrayList<>();
            if (SdkCore.TestUserHelper.isTestMode())
                Logger.d("ArtControllLog", "remote: " + UserSettings.isArtistAvailable() + "  local: " + UserSettings.isArtistEnable());
            Logger.d("ArtControllLog", "remote: " + UserSettings.isArtistAvailable() + "  local: " + UserSettings.isArtistEnable());
            if (!UserSettings.isArtistAvailable() || !UserSettings.isArtistEnable()) {
                for (int i = 0, len = filterCategories.size(); i < len; i++) {
                    StoreOnlineBean category = filterCategories.get(i);
                    if (!TextUtils.equals("5060", category.getId())) {
                        validCategories.add(category);
                    }
                }
                //replace old categories
                filterCategories = validCategories;
            }
            boolean isGPC = FeatureFlags.isGpc();
            // Category positions are counted after the "5060" filtering, so they follow the order
            // of the categories actually shown.
            for (int i = 0; i < filterCategories.size(); i++) {
                StoreOnlineBean filterCategory = filterCategories.get(i);
                ArrayList<StoreOnlineBean> childModules = filterCategory.getChildModules();
                for (StoreOnlineBean item : childModules) {
                    // skip purchased items for export unless the flag is set
                    if (!isGPC && bForExport && item.isBuy()) {
                        continue;
                    }
                    // Uses the installed row, which carries the apk URI, when one exists for the
                    // item's package and category.
                    FilterBean installedFilter = getInstance().findInstalledFilter(item.getPkgName(), item.getCategoryId());
                    if (installedFilter == null) {
                        // Not installed: builds a bean from the store item with an empty string as
                        // the second argument.
                        installedFilter = StoreDataManager.createFilterBean(item, "");
                    }
                    // The position is 1-based: the first remaining category gives 1 and the third
                    // gives 3.
                    installedFilter.setCategoryPosition(i + 1);
                    filters.add(installedFilter);
                }
            }
            FilterBean originalFilter = new FilterBean();
            originalFilter.setType(4);
            filters.add(0, originalFilter);
            return filters;
        } else {
            ArrayList<FilterBean> localFilters = getEnabledFilters();
            if (!UserSettings.isArtistAvailable() || !UserSettings.isArtistEnable()) {
                Iterator<FilterBean> iterator = localFilters.iterator();
                while (iterator.hasNext()) {
                    FilterBean item = iterator.next();
                    if (item.getType() == 5) {
                        iterator.remove();
                    }
                }
            }
            FilterBean originalFilter = new FilterBean();
            originalFilter.setType(4);
            localFilters.add(0, originalFilter);
            return localFilters;
        }
    }

    /**
     * Only a strictly higher current version code counts as outdated, so an equal or lower version
     * leaves the stored data alone.
     */
    private boolean isLocalVersionOutdated() {
        int localVersion = UserSettings.getAppInstallVersion();
        int currentVersion = DeviceIdHelper.getVersionCode(AppContext.getContext());
        return currentVersion > localVersion;
    }

    public void setSaveDirectory(String saveDirectory) {
        UserSettings.setPhotoSaveLocation(saveDirectory);
    }

    /**
     * Checks the stored save path and falls back to ROOT_DIR/Camera, persisting the fallback, when
     * the check fails. When the document-tree feature is supported and the helper reports the path
     * as not external, it needs a saved URI permission and an existing path. Otherwise the path
     * must exist and be readable and writable. The fallback path itself is not checked.
     */
    public String getSaveDirectory() {
        String nativeApp = UserSettings.getPhotoSaveLocation();
        if (PlatformFeatures.supportsDocumentTree() && ExternalStorageHelper.isNotExternalPath(nativeApp)) {
            boolean hasSavedUriPermission = ExternalStorageHelper.hasSavedUriPermission();
            File photoPath = new File(nativeApp);
            if (!hasSavedUriPermission || !photoPath.exists()) {
                nativeApp = StorageUtils.ROOT_DIR
                        + File.separator + "Camera";
                setSaveDirectory(nativeApp);
            }
        } else {
            File photoPath = new File(nativeApp);
            if (!photoPath.exists() || !photoPath.canRead() || !photoPath.canWrite()) {
                nativeApp = StorageUtils.ROOT_DIR
                        + File.separator + "Camera";
                setSaveDirectory(nativeApp);
            }
        }
        return nativeApp;
    }

    public int getMaxTextureSize() {
        return UserSettings.getMaxTextureSize();
    }

    /**
     * Reads GL_MAX_TEXTURE_SIZE only while the stored value is 0. glGetIntegerv needs a current GL
     * context on the calling thread. Any error leaves the value at 0. A result is stored only when
     * it is at least 2048, so smaller results are not saved and the query runs again on the next
     * call.
     */
    public void queryMaxTextureSize() {
        int maxTextureSize = getMaxTextureSize();
        if (maxTextureSize == 0) {
            try {
                IntBuffer maxBuffer = IntBuffer.allocate(1);
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxBuffer);
                // Resets the buffer to its start so that get reads the value GL wrote into slot 0.
                maxBuffer.position(0);
                maxTextureSize = maxBuffer.get();
                Logger.d("PreferenceConfig", "max texture size: " + maxTextureSize);
            } catch (Throwable ignored) {
            }
            if (maxTextureSize >= 2048) {
                UserSettings.setMaxTextureSize(maxTextureSize);
            }
        }
    }

    /**
     * Synchronized on the same lock as the other camera-size methods; the lock is reentrant, so
     * loadCameraSizes and readCameraSizes can call it while already holding the lock.
     */
    public synchronized boolean isCameraSizeLoaded(int smallIsLargerId) {
        return loadedCameraSizeIds.contains(smallIsLargerId);
    }

    /**
     * Stores the capture and display sizes for a key once, in both memory and the database.
     * Nothing happens when the key is already loaded or when either list is null or empty. For
     * example, a key with 4 capture sizes and 2 display sizes yields 6 rows: 4 of type 0 and 2 of
     * type 1.
     */
    public synchronized void loadCameraSizes(int smallIsLargerId, List<CameraSizeHelper.Size> captureSizes, List<DisplaySize> displaySizes) {
        if (isCameraSizeLoaded(smallIsLargerId)) {
            return;
        }
        if (captureSizes == null || captureSizes.size() <= 0) {
            return;
        }
        if (displaySizes == null || displaySizes.size() <= 0) {
            return;
        }
        // The key is recorded before the rows are built, so a repeat call for the same key returns
        // at the first check.
        loadedCameraSizeIds.add(smallIsLargerId);
        List<CameraSizeBean> beans = new ArrayList<>();
        // size type 0: capture sizes, 1: display sizes
        for (CameraSizeHelper.Size size : captureSizes) {
            // Capture sizes carry no extra value, so null is passed for it.
            CameraSizeBean bean = new CameraSizeBean(smallIsLargerId, 0, size.getWidth(), size.getHeight(), null);
            beans.add(bean);
            cameraSizes.add(bean);
        }
        for (DisplaySize displaySize : displaySizes) {
            CameraSizeBean bean = new CameraSizeBean(smallIsLargerId, 1, displaySize.size.getWidth(), displaySize.size.getHeight(), displaySize.extra);
            beans.add(bean);
            cameraSizes.add(bean);
        }
        saveCameraSizes(beans);
    }

    /**
     * Fills the caller's two lists in place, clearing them first, from the cached rows for the
     * key. It does nothing, and leaves the lists untouched, when the key is not loaded or either
     * list is null.
     */
    public synchronized void readCameraSizes(int smallIsLargerId, List<CameraSizeHelper.Size> captureSizes, List<DisplaySize> displaySizes) {
        if (!isCameraSizeLoaded(smallIsLargerId)) {
            return;
        }
        if (captureSizes == null || displaySizes == null) {
            return;
        }
        captureSizes.clear();
        displaySizes.clear();
        for (CameraSizeBean bean : cameraSizes) {
            if (bean.getSizeKey() != smallIsLargerId) {
                continue;
            }
            if (bean.getSizeType() == 0) {
                captureSizes.add(new CameraSizeHelper.Size(bean.getWidth(), bean.getHeight()));
            } else if (bean.getSizeType() == 1) {
                displaySizes.add(new DisplaySize(bean.getExtra(), new CameraSizeHelper.Size(bean.getWidth(), bean.getHeight())));
            }
        }
    }

    /**
     * Empties both in-memory caches and the table, so every key must be loaded again.
     */
    public synchronized void clearCameraSizes() {
        loadedCameraSizeIds.clear();
        cameraSizes.clear();
        clearCameraSizeDb();
    }

    /**
     * Compares the current build fingerprint with the one saved when sizes were last cleared.
     * TextUtils.equals returns false when only one side is null, so a first run with nothing saved
     * also clears the sizes and saves the fingerprint. Errors are logged and swallowed.
     */
    public synchronized void checkBuildFingerprint() {
        try {
            if (!TextUtils.equals(Build.FINGERPRINT, UserSettings.getCameraSizeFingerprint())) {
                clearCameraSizes();
                UserSettings.setCameraSizeFingerprint(Build.FINGERPRINT);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "", e);
        }
    }

    private void clearCameraSizeDb() {
        DaoManager.getInstance()
                .getSession()
                .getCameraSizeBeanDao()
                .deleteAll();
    }

    /**
     * Inserts all the rows in one transaction.
     */
    public synchronized void saveCameraSizes(List<CameraSizeBean> beans) {
        DaoManager.getInstance()
                .getSession()
                .getCameraSizeBeanDao()
                .insertInTx(beans);
    }

    /**
     * Runs one query per key and concatenates the results in key order; the local list is new and
     * separate from the cameraSizes field.
     */
    public synchronized List<CameraSizeBean> loadCameraSizesByIds(List<Integer> ids) {
        List<CameraSizeBean> cameraSizes = new ArrayList<>();
        CameraSizeBeanDao beanDao = DaoManager.getInstance()
                .getSession()
                .getCameraSizeBeanDao();
        for (Integer id : ids) {
            cameraSizes.addAll(beanDao.queryBuilder()
                    .where(CameraSizeBeanDao.Properties.SizeKey.eq(id))
                    .build()
                    .list());
        }
        return cameraSizes;
    }

    /**
     * Persists the tilt-shift click-tips flag through UserSettings; isPreferenceFlagSet reads the
     * same setting back.
     */
    public void setPreferenceFlag(boolean hasClicked) {
        UserSettings.setTiltshiftClickTips(hasClicked);
    }

    public boolean isPreferenceFlagSet() {
        return UserSettings.isTiltshiftClickTips();
    }

    /**
     * Passes the value straight to a static setter on GPUImage; nothing is stored here.
     */
    public void setTiltShiftTipsShown(boolean shown) {
        GPUImage.setTiltShiftShowClickTips(shown);
    }

    /**
     * Keeps a two-slot most-recent list of share targets, each a package name and an activity
     * name. Empty slots take the new pair in slot 1. With slot 1 holding (A, a), a call with (B,
     * b) moves (A, a) to slot 2 and puts (B, b) in slot 1; calling again with (B, b) changes
     * nothing. Empty arguments and pairs reported by ShareUtils.isIgnoredTool are ignored.
     */
    public void updateCachedPair(String toolName1, String proxyName1) {
        if (TextUtils.isEmpty(toolName1) || TextUtils.isEmpty(proxyName1) || ShareUtils.isIgnoredTool(toolName1, proxyName1)) {
            return;
        }
        String toolName1Saved = getSavedAlpha();
        String proxyName1Saved = getSavedBeta();
        if (TextUtils.isEmpty(toolName1Saved)
                || TextUtils.isEmpty(proxyName1Saved)) {
            UserSettings.setLastShareImageTool1Pkgname(toolName1);
            UserSettings.setLastShareImageTool1ActivityName(proxyName1);
        } else if (!toolName1Saved.equals(toolName1)
                || !proxyName1Saved.equals(proxyName1)) {
            UserSettings.setLastShareImageTool2Pkgname(toolName1Saved);
            UserSettings.setLastShareImageTool2ActivityName(proxyName1Saved);
            UserSettings.setLastShareImageTool1Pkgname(toolName1);
            UserSettings.setLastShareImageTool1ActivityName(proxyName1);
        }
    }

    /**
     * Returns slot 1's package name.
     */
    public String getSavedAlpha() {
        return UserSettings.getLastShareImageTool1Pkgname();
    }

    /**
     * Returns slot 1's activity name.
     */
    public String getSavedBeta() {
        return UserSettings.getLastShareImageTool1ActivityName();
    }

    /**
     * Returns slot 2's package name.
     */
    public String getSavedGamma() {
        return UserSettings.getLastShareImageTool2Pkgname();
    }

    /**
     * Returns slot 2's activity name.
     */
    public String getSavedDelta() {
        return UserSettings.getLastShareImageTool2ActivityName();
    }

    /**
     * Reads the same slot-1 package setting as getSavedAlpha.
     */
    public String getSavedAlphaBackup() {
        return UserSettings.getLastShareImageTool1Pkgname();
    }

    public String getSavedBetaBackup() {
        return UserSettings.getLastShareImageTool1ActivityName();
    }

    public String getSavedGammaBackup() {
        return UserSettings.getLastShareImageTool2Pkgname();
    }

    public String getSavedDeltaBackup() {
        return UserSettings.getLastShareImageTool2ActivityName();
    }

    /**
     * Returns every extra, ordered by LocalIndex ascending and then Id descending; the cast
     * assumes the query result is an ArrayList.
     */
    public synchronized ArrayList<ExtraBean> getAllExtras() {
        return (ArrayList<ExtraBean>) DaoManager.getInstance()
                .getSession()
                .getExtraBeanDao()
                .queryBuilder()
                .orderAsc(ExtraBeanDao.Properties.LocalIndex)
                .orderDesc(ExtraBeanDao.Properties.Id)
                .list();
    }

    /**
     * Returns only the extras whose Version is at or below the current version, in the same order
     * as getAllExtras.
     */
    public synchronized ArrayList<ExtraBean> getVisibleExtras() {
        return (ArrayList<ExtraBean>) DaoManager.getInstance().getSession().getExtraBeanDao().queryBuilder().where(ExtraBeanDao.Properties.Version.le(Integer.valueOf(VersionChecker.getCurrentVersion()))).orderAsc(ExtraBeanDao.Properties.LocalIndex).orderDesc(ExtraBeanDao.Properties.Id).build().list();
    }

    /**
     * Returns the first extra with the package name, or null.
     */
    public ExtraBean findExtraByPackage(String packageName) {
        List<ExtraBean> extraBeanList = DaoManager.getInstance()
                .getSession()
                .getExtraBeanDao()
                .queryBuilder()
                .where(ExtraBeanDao.Properties.PkgName.eq(packageName))
                .build()
                .list();
        return (extraBeanList == null || extraBeanList.isEmpty()) ? null : extraBeanList.get(0);
    }


    /**
     * The package "com.melbera.camera.extra.emoji" is protected from deletion. packageName must
     * not be null, because equals is called on it. The name is uncached before the rows are
     * deleted.
     */
    public synchronized void deleteExtra(String packageName) {
        if (packageName.equals("com.melbera.camera.extra.emoji"))
            return;
        uncachePackageName(packageName);
        ExtraBeanDao extraBeanDao = DaoManager.getInstance().getSession().getExtraBeanDao();
        List<ExtraBean> extraBeanList = extraBeanDao.queryBuilder().where(ExtraBeanDao.Properties.PkgName.eq(packageName)).build().list();
        if (extraBeanList != null && !extraBeanList.isEmpty()) {
            extraBeanDao.deleteInTx(extraBeanList);
        }
    }

    /**
     * Deletes only the rows with the given resType, but uncaches the package name even when rows
     * of other types for the same package remain.
     */
    public synchronized void deleteExtraByType(String packageName, int resType) {
        if (packageName.equals("com.melbera.camera.extra.emoji"))
            return;
        uncachePackageName(packageName);
        ExtraBeanDao extraBeanDao = DaoManager.getInstance()
                .getSession()
                .getExtraBeanDao();
        List<ExtraBean> extraBeanList = extraBeanDao.queryBuilder()
                .where(ExtraBeanDao.Properties.PkgName.eq(packageName),
                        ExtraBeanDao.Properties.ResType.eq(resType))
                .build()
                .list();
        if (extraBeanList != null && !extraBeanList.isEmpty()) {
            extraBeanDao.deleteInTx(extraBeanList);
        }
    }

    /**
     * Caches the package name, then replaces the first existing row with that package by a delete
     * followed by an insert; any further rows with that package stay.
     */
    public synchronized void saveExtra(ExtraBean bean) {
        if (bean == null) {
            return;
        }
        cachePackageName(bean.getPkgName());
        ExtraBeanDao extraBeanDao = DaoManager.getInstance().getSession().getExtraBeanDao();
        List<ExtraBean> existingList = extraBeanDao.queryBuilder().where(ExtraBeanDao.Properties.PkgName.eq(bean.getPkgName())).build().list();
        if (existingList != null && !existingList.isEmpty()) {
            ExtraBean existingBean = existingList.get(0);
            extraBeanDao.delete(existingBean);
            extraBeanDao.insert(bean);
        } else {
            extraBeanDao.insert(bean);
        }
    }

    /**
     * Empties the table first, so a null or empty list leaves the extras table empty.
     */
    public synchronized void replaceExtras(List<ExtraBean> list) {
        ExtraBeanDao extraBeanDao = DaoManager.getInstance().getSession().getExtraBeanDao();
        extraBeanDao.deleteAll();
        if (list == null || list.size() == 0) {
            return;
        }
        ExtraBean[] extraBeans = new ExtraBean[0];
        extraBeanDao.insertInTx(extraBeans);
        extraBeanDao.insertInTx(list);
    }

    public boolean hasExtra(String packageName) {
        List<ExtraBean> extraBeanList = DaoManager.getInstance().getSession().getExtraBeanDao().queryBuilder().where(ExtraBeanDao.Properties.PkgName.eq(packageName)).build().list();
        return !(extraBeanList == null || extraBeanList.isEmpty());
    }

    /**
     * Seeds the bundled default extras only before init has succeeded and only when the table is
     * empty. resType counts the bundled packages from 0. For example, with four default packages
     * where the second is not bundled, the first, third and fourth get resType 0, 1 and 2.
     */
    private void insertDefaultExtras() {
        if (UserSettings.isInitDbDataSuccess()) {
            return;
        }
        ExtraBeanDao extraBeanDao = DaoManager.getInstance().getSession().getExtraBeanDao();
        if (extraBeanDao.count() > 0) {
            return;
        }
        ArrayList<ExtraBean> extras = new ArrayList<>();
        String[] defaultPackages = DownloadUtils.DEFAULT_PACKAGES;
        int resType = 0;
        for (String packageName : defaultPackages) {
            if (DownloadUtils.isBundled(packageName)) {
                ExtraBean extraBean = ExtraBean.create(packageName, packageName, 0, resType, false, 1, 1, DownloadUtils.getResourceUri(DownloadUtils.RESOURCE_ROOT, packageName), false);
                extras.add(extraBean);
                resType++;
            }
        }
        extraBeanDao.insertInTx(extras);
    }

    /**
     * Installs the asset templates only until init has succeeded; afterwards this returns at once.
     */
    private void checkFirstRun() {
        if (UserSettings.isInitDbDataSuccess()) {
            return;
        }
        MagazineResourceLoader.installAssetTemplates(AppContext.getContext());
    }

    /**
     * visibleOnly true restricts the result to visible magazines of the type. false applies no
     * visibility filter at all, rather than selecting hidden ones.
     */
    public ArrayList<MagazineBean> getMagazinesByType(int type, boolean visibleOnly) {
        MagazineBeanDao magazineBeanDao = DaoManager.getInstance()
                .getSession()
                .getMagazineBeanDao();
        if (visibleOnly) {
            return (ArrayList<MagazineBean>) magazineBeanDao
                    .queryBuilder()
                    .where(MagazineBeanDao.Properties.Type.eq(type), MagazineBeanDao.Properties.Visible.eq(visibleOnly))
                    .orderAsc(MagazineBeanDao.Properties.LocalIndex)
                    .orderDesc(MagazineBeanDao.Properties.Id)
                    .build()
                    .list();
        } else {
            return (ArrayList<MagazineBean>) magazineBeanDao
                    .queryBuilder()
                    .where(MagazineBeanDao.Properties.Type.eq(type))
                    .orderAsc(MagazineBeanDao.Properties.LocalIndex)
                    .orderDesc(MagazineBeanDao.Properties.Id)
                    .build()
                    .list();
        }
    }

    /**
     * Same rule as getMagazinesByType without the type filter: false returns every magazine.
     */
    public ArrayList<MagazineBean> getSortedMagazines(boolean visibleOnly) {
        MagazineBeanDao magazineBeanDao = DaoManager.getInstance()
                .getSession()
                .getMagazineBeanDao();
        if (visibleOnly) {
            return (ArrayList<MagazineBean>) magazineBeanDao
                    .queryBuilder()
                    .where(MagazineBeanDao.Properties.Visible.eq(visibleOnly))
                    .orderAsc(MagazineBeanDao.Properties.LocalIndex)
                    .orderDesc(MagazineBeanDao.Properties.Id)
                    .build()
                    .list();
        } else {
            return (ArrayList<MagazineBean>) magazineBeanDao
                    .queryBuilder()
                    .orderAsc(MagazineBeanDao.Properties.LocalIndex)
                    .orderDesc(MagazineBeanDao.Properties.Id)
                    .build()
                    .list();
        }
    }

    /**
     * Caches the package name, then replaces the first existing magazine with that package by a
     * delete followed by an insert; any further matches stay.
     */
    public synchronized void saveMagazine(MagazineBean bean) {
        if (bean == null) {
            return;
        }
        cachePackageName(bean.getPackageName());
        MagazineBeanDao magazineBeanDao = DaoManager.getInstance().getSession().getMagazineBeanDao();
        List<MagazineBean> existingList = magazineBeanDao.queryBuilder()
                .where(MagazineBeanDao.Properties.PackageName.eq(bean.getPackageName()))
                .build()
                .list();
        if (existingList != null && !existingList.isEmpty()) {
            MagazineBean oldBean = existingList.get(0);
            magazineBeanDao.delete(oldBean);
            magazineBeanDao.insert(bean);
        } else {
            magazineBeanDao.insert(bean);
        }
    }

    /**
     * Empties the table first, so a null or empty list leaves no magazines.
     */
    public synchronized void replaceMagazines(List<MagazineBean> list) {
        MagazineBeanDao magazineBeanDao = DaoManager.getInstance().getSession().getMagazineBeanDao();
        magazineBeanDao.deleteAll();
        if (list == null || list.size() == 0) {
            return;
        }
        MagazineBean[] beanArray = new MagazineBean[0];
        magazineBeanDao.insertInTx(beanArray);
        magazineBeanDao.insertInTx(list);
    }

    public boolean hasMagazine(String packageName) {
        List<MagazineBean> beanList = DaoManager.getInstance()
                .getSession()
                .getMagazineBeanDao()
                .queryBuilder()
                .where(MagazineBeanDao.Properties.PackageName.eq(packageName))
                .build()
                .list();
        return !(beanList == null || beanList.isEmpty());
    }

    /**
     * Uncaches the name before deleting, and does so even when no magazine row matches.
     */
    public synchronized void deleteMagazine(String packageName) {
        uncachePackageName(packageName);
        MagazineBeanDao magazineBeanDao = DaoManager.getInstance()
                .getSession()
                .getMagazineBeanDao();
        List<MagazineBean> magazineBeanList = magazineBeanDao.queryBuilder()
                .where(MagazineBeanDao.Properties.PackageName.eq(packageName))
                .build()
                .list();
        if (magazineBeanList != null && !magazineBeanList.isEmpty()) {
            magazineBeanDao.deleteInTx(magazineBeanList);
        }
    }

    /**
     * These three directories are resolved when the class is first loaded, so AppContext must
     * already hold a context by then.
     */
    public static final String normalResDir = FileUtils.getDirPath(AppContext.getContext(), ".normal_res", true) + File.separator;
    public static final String muscleResDir = FileUtils.getDirPath(AppContext.getContext(), ".muscle_res", true) + File.separator;
    public static final String eyeDecResDir = FileUtils.getDirPath(AppContext.getContext(), ".eye_dec_res", true) + File.separator;
    /**
     * Relative subfolder names, joined under muscleResDir or eyeDecResDir by getMuscleResPath and
     * getEyeResPath.
     */
    public static final String manAbsDir = "man_abs" + File.separator;
    public static final String womanAbsDir = "woman_abs" + File.separator;
    public static final String manPectDir = "man_pect" + File.separator;
    public static final String eyeShadowDir = "eye_shadow" + File.separator;
    public static final String eyeLashDir = "eye_lash" + File.separator;
    public static final String contactLensDir = "contanct_lense" + File.separator;
    public static final String bicepDir = "bicep" + File.separator;

    /**
     * Checks for a file or directory named after the package directly inside normalResDir.
     */
    public boolean hasNormalResFile(String pkgName) {
        String filePath = ResourceDataManager.normalResDir + pkgName;
        return new File(filePath).exists();
    }

    public String getNormalResPath(String pkgName) {
        String filePath = ResourceDataManager.normalResDir + pkgName;
        return filePath;
    }

    /**
     * Maps the store item's type to a subfolder of muscleResDir, creates that subfolder if it is
     * missing, and returns the path for the item's file without creating the file itself. For
     * example, type 10022 gives muscleResDir + "woman_abs/" + UrlUtils.toFileName(pkgName). Any
     * other type returns null.
     */
    public String getMuscleResPath(StoreOnlineBean storeOnlineBean) {
        String muscleResPath = null;
        switch (storeOnlineBean.getType()) {
            case 10021:
                muscleResPath = ResourceDataManager.muscleResDir + ResourceDataManager.manAbsDir + UrlUtils.toFileName(storeOnlineBean.getPkgName());

                File muscleResFile = new File(ResourceDataManager.muscleResDir + ResourceDataManager.manAbsDir);
                if (!muscleResFile.exists()) {
                    muscleResFile.mkdirs();
                }
                return muscleResPath;
            case 10022:
                muscleResPath = ResourceDataManager.muscleResDir + ResourceDataManager.womanAbsDir + UrlUtils.toFileName(storeOnlineBean.getPkgName());

                File muscleResFile_1 = new File(ResourceDataManager.muscleResDir + ResourceDataManager.womanAbsDir);
                if (!muscleResFile_1.exists()) {
                    muscleResFile_1.mkdirs();
                }
                return muscleResPath;
            case 10023:
                muscleResPath = ResourceDataManager.muscleResDir + ResourceDataManager.manPectDir + UrlUtils.toFileName(storeOnlineBean.getPkgName());

                File muscleResFile_2 = new File(ResourceDataManager.muscleResDir + ResourceDataManager.manPectDir);
                if (!muscleResFile_2.exists()) {
                    muscleResFile_2.mkdirs();
                }
                return muscleResPath;
        }
        return null;
    }

    /**
     * Same pattern under eyeDecResDir for types 10031 to 10034, with 10034 using bicepDir. Each
     * case creates its subfolder if needed and returns the file path; any other type returns null.
     */
    public String getEyeResPath(StoreOnlineBean storeOnlineBean) {
        String eyeResPath = null;
        switch (storeOnlineBean.getType()) {
            case 10031:
                eyeResPath = ResourceDataManager.eyeDecResDir + ResourceDataManager.eyeShadowDir + UrlUtils.toFileName(storeOnlineBean.getPkgName());

                File muscleResFile = new File(ResourceDataManager.eyeDecResDir + ResourceDataManager.eyeShadowDir);
                if (!muscleResFile.exists()) {
                    muscleResFile.mkdirs();
                }
                return eyeResPath;
            case 10032:
                eyeResPath = ResourceDataManager.eyeDecResDir + ResourceDataManager.eyeLashDir + UrlUtils.toFileName(storeOnlineBean.getPkgName());

                File muscleResFile_1 = new File(ResourceDataManager.eyeDecResDir + ResourceDataManager.eyeLashDir);
                if (!muscleResFile_1.exists()) {
                    muscleResFile_1.mkdirs();
                }
                return eyeResPath;
            case 10033:
                eyeResPath = ResourceDataManager.eyeDecResDir + ResourceDataManager.contactLensDir + UrlUtils.toFileName(storeOnlineBean.getPkgName());

                File muscleResFile_2 = new File(ResourceDataManager.eyeDecResDir + ResourceDataManager.contactLensDir);
                if (!muscleResFile_2.exists()) {
                    muscleResFile_2.mkdirs();
                }
                return eyeResPath;
            case 10034:
                eyeResPath = ResourceDataManager.eyeDecResDir + ResourceDataManager.bicepDir + UrlUtils.toFileName(storeOnlineBean.getPkgName());

                File muscleResFile_3 = new File(ResourceDataManager.eyeDecResDir + ResourceDataManager.bicepDir);
                if (!muscleResFile_3.exists()) {
                    muscleResFile_3.mkdirs();
                }
                return eyeResPath;
        }
        return null;
    }

    /**
     * An empty or null name is never reported as cached.
     */
    public boolean isPackageCached(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return packageNames.contains(packageName);
    }

    /**
     * Empty names and names already present are skipped, which keeps the list free of duplicates.
     */
    public void cachePackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (isPackageCached(packageName)) {
            return;
        }
        packageNames.add(packageName);
    }


    /**
     * Removes the first occurrence; cachePackageName prevents duplicates, so that is the only one.
     */
    public void uncachePackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        packageNames.remove(packageName);
    }
}
