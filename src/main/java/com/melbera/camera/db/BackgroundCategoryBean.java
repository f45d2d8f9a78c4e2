package com.melbera.camera.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.JoinProperty;
import java.util.List;
import org.greenrobot.greendao.annotation.ToOne;

@Entity
public class BackgroundCategoryBean {

    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String code;
    private int type;
    private int color;
    private String iconUrl;
    private String localPath;
    private String localIconPath;
    private int localIndex;
    private Long selectedId;

    @ToOne(joinProperty = "selectedId")
    private BackgroundBean selectedBackground;

    @ToMany(joinProperties = {@JoinProperty(name = "id", referencedName = "categoryId")})
    private List<BackgroundBean> backgroundBeanList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BackgroundCategoryBeanDao myDao;

    private transient Long selectedBackground__resolvedKey;

    public BackgroundCategoryBean(Long id, String name, String code, int type, int color, String iconUrl, String localPath, String localIconPath, int localIndex, Long selectedId) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.type = type;
        this.color = color;
        this.iconUrl = iconUrl;
        this.localPath = localPath;
        this.localIconPath = localIconPath;
        this.localIndex = localIndex;
        this.selectedId = selectedId;
    }

    public BackgroundCategoryBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalIconPath() {
        return this.localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public int getLocalIndex() {
        return this.localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public Long getSelectedId() {
        return this.selectedId;
    }

    public void setSelectedId(Long selectedId) {
        this.selectedId = selectedId;
    }

    /** To-one relationship, resolved on first access. */
    public BackgroundBean getSelectedBackground() {
        Long __key = this.selectedId;
        if (selectedBackground__resolvedKey == null || !selectedBackground__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BackgroundBeanDao targetDao = daoSession.getBackgroundBeanDao();
            BackgroundBean selectedBackgroundNew = targetDao.load(__key);
            synchronized (this) {
                selectedBackground = selectedBackgroundNew;
                selectedBackground__resolvedKey = __key;
            }
        }
        return selectedBackground;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setSelectedBackground(BackgroundBean selectedBackground) {
        synchronized (this) {
            this.selectedBackground = selectedBackground;
            selectedId = selectedBackground == null ? null : selectedBackground.getId();
            selectedBackground__resolvedKey = selectedId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<BackgroundBean> getBackgroundBeanList() {
        if (backgroundBeanList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BackgroundBeanDao targetDao = daoSession.getBackgroundBeanDao();
            List<BackgroundBean> backgroundBeanListNew = targetDao._queryBackgroundCategoryBean_BackgroundBeanList(id);
            synchronized (this) {
                if (backgroundBeanList == null) {
                    backgroundBeanList = backgroundBeanListNew;
                }
            }
        }
        return backgroundBeanList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBackgroundBeanList() {
        backgroundBeanList = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBackgroundCategoryBeanDao() : null;
    }

}
