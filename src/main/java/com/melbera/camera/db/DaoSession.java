package com.melbera.camera.db;

import defaultpackage.CameraSizeBean;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig backgroundBeanDaoConfig;
    private final DaoConfig backgroundCategoryBeanDaoConfig;
    private final DaoConfig cameraSizeBeanDaoConfig;
    private final DaoConfig extraBeanDaoConfig;
    private final DaoConfig filterBeanDaoConfig;
    private final DaoConfig filterCategoryBeanDaoConfig;
    private final DaoConfig magazineBeanDaoConfig;

    private final BackgroundBeanDao backgroundBeanDao;
    private final BackgroundCategoryBeanDao backgroundCategoryBeanDao;
    private final CameraSizeBeanDao cameraSizeBeanDao;
    private final ExtraBeanDao extraBeanDao;
    private final FilterBeanDao filterBeanDao;
    private final FilterCategoryBeanDao filterCategoryBeanDao;
    private final MagazineBeanDao magazineBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        backgroundBeanDaoConfig = daoConfigMap.get(BackgroundBeanDao.class).clone();
        backgroundBeanDaoConfig.initIdentityScope(type);

        backgroundCategoryBeanDaoConfig = daoConfigMap.get(BackgroundCategoryBeanDao.class).clone();
        backgroundCategoryBeanDaoConfig.initIdentityScope(type);

        cameraSizeBeanDaoConfig = daoConfigMap.get(CameraSizeBeanDao.class).clone();
        cameraSizeBeanDaoConfig.initIdentityScope(type);

        extraBeanDaoConfig = daoConfigMap.get(ExtraBeanDao.class).clone();
        extraBeanDaoConfig.initIdentityScope(type);

        filterBeanDaoConfig = daoConfigMap.get(FilterBeanDao.class).clone();
        filterBeanDaoConfig.initIdentityScope(type);

        filterCategoryBeanDaoConfig = daoConfigMap.get(FilterCategoryBeanDao.class).clone();
        filterCategoryBeanDaoConfig.initIdentityScope(type);

        magazineBeanDaoConfig = daoConfigMap.get(MagazineBeanDao.class).clone();
        magazineBeanDaoConfig.initIdentityScope(type);

        backgroundBeanDao = new BackgroundBeanDao(backgroundBeanDaoConfig, this);
        backgroundCategoryBeanDao = new BackgroundCategoryBeanDao(backgroundCategoryBeanDaoConfig, this);
        cameraSizeBeanDao = new CameraSizeBeanDao(cameraSizeBeanDaoConfig, this);
        extraBeanDao = new ExtraBeanDao(extraBeanDaoConfig, this);
        filterBeanDao = new FilterBeanDao(filterBeanDaoConfig, this);
        filterCategoryBeanDao = new FilterCategoryBeanDao(filterCategoryBeanDaoConfig, this);
        magazineBeanDao = new MagazineBeanDao(magazineBeanDaoConfig, this);

        registerDao(BackgroundBean.class, backgroundBeanDao);
        registerDao(BackgroundCategoryBean.class, backgroundCategoryBeanDao);
        registerDao(CameraSizeBean.class, cameraSizeBeanDao);
        registerDao(ExtraBean.class, extraBeanDao);
        registerDao(FilterBean.class, filterBeanDao);
        registerDao(FilterCategoryBean.class, filterCategoryBeanDao);
        registerDao(MagazineBean.class, magazineBeanDao);
    }

    public void clear() {
        backgroundBeanDaoConfig.clearIdentityScope();
        backgroundCategoryBeanDaoConfig.clearIdentityScope();
        cameraSizeBeanDaoConfig.clearIdentityScope();
        extraBeanDaoConfig.clearIdentityScope();
        filterBeanDaoConfig.clearIdentityScope();
        filterCategoryBeanDaoConfig.clearIdentityScope();
        magazineBeanDaoConfig.clearIdentityScope();
    }

    public BackgroundBeanDao getBackgroundBeanDao() {
        return backgroundBeanDao;
    }

    public BackgroundCategoryBeanDao getBackgroundCategoryBeanDao() {
        return backgroundCategoryBeanDao;
    }

    public CameraSizeBeanDao getCameraSizeBeanDao() {
        return cameraSizeBeanDao;
    }

    public ExtraBeanDao getExtraBeanDao() {
        return extraBeanDao;
    }

    public FilterBeanDao getFilterBeanDao() {
        return filterBeanDao;
    }

    public FilterCategoryBeanDao getFilterCategoryBeanDao() {
        return filterCategoryBeanDao;
    }

    public MagazineBeanDao getMagazineBeanDao() {
        return magazineBeanDao;
    }

}
