package com.melbera.camera.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "FILTER_CATEGORY_BEAN".
 */
public class FilterCategoryBeanDao extends AbstractDao<FilterCategoryBean, Long> {

    public static final String TABLENAME = "FILTER_CATEGORY_BEAN";

    /**
     * Properties of entity FilterCategoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CategoryId = new Property(1, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property PkgName = new Property(3, String.class, "pkgName", false, "PKG_NAME");
        public final static Property IconUrl = new Property(4, String.class, "iconUrl", false, "ICON_URL");
        public final static Property FirstFilterId = new Property(5, String.class, "firstFilterId", false, "FIRST_FILTER_ID");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property LocalIndex = new Property(7, int.class, "localIndex", false, "LOCAL_INDEX");
        public final static Property Buy = new Property(8, boolean.class, "buy", false, "BUY");
        public final static Property DownloadOnGP = new Property(9, boolean.class, "downloadOnGP", false, "DOWNLOAD_ON_GP");
    }

    public FilterCategoryBeanDao(DaoConfig config) {
        super(config);
    }

    public FilterCategoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER_CATEGORY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" TEXT," + // 1: categoryId
                "\"NAME\" TEXT," + // 2: name
                "\"PKG_NAME\" TEXT," + // 3: pkgName
                "\"ICON_URL\" TEXT," + // 4: iconUrl
                "\"FIRST_FILTER_ID\" TEXT," + // 5: firstFilterId
                "\"TYPE\" INTEGER NOT NULL," + // 6: type
                "\"LOCAL_INDEX\" INTEGER NOT NULL," + // 7: localIndex
                "\"BUY\" INTEGER NOT NULL," + // 8: buy
                "\"DOWNLOAD_ON_GP\" INTEGER NOT NULL);"); // 9: downloadOnGP
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER_CATEGORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilterCategoryBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(2, categoryId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(4, pkgName);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(5, iconUrl);
        }

        String firstFilterId = entity.getFirstFilterId();
        if (firstFilterId != null) {
            stmt.bindString(6, firstFilterId);
        }

        stmt.bindLong(7, entity.getType());

        stmt.bindLong(8, entity.getLocalIndex());

        stmt.bindLong(9, entity.isBuy() ? 1L: 0L);

        stmt.bindLong(10, entity.isDownloadOnGP() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilterCategoryBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(2, categoryId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(4, pkgName);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(5, iconUrl);
        }

        String firstFilterId = entity.getFirstFilterId();
        if (firstFilterId != null) {
            stmt.bindString(6, firstFilterId);
        }

        stmt.bindLong(7, entity.getType());

        stmt.bindLong(8, entity.getLocalIndex());

        stmt.bindLong(9, entity.isBuy() ? 1L: 0L);

        stmt.bindLong(10, entity.isDownloadOnGP() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FilterCategoryBean readEntity(Cursor cursor, int offset) {
        FilterCategoryBean entity = new FilterCategoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pkgName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // firstFilterId
            cursor.getInt(offset + 6), // type
            cursor.getInt(offset + 7), // localIndex
            cursor.getShort(offset + 8) != 0, // buy
            cursor.getShort(offset + 9) != 0 // downloadOnGP
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FilterCategoryBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPkgName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFirstFilterId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setLocalIndex(cursor.getInt(offset + 7));
        entity.setBuy(cursor.getShort(offset + 8) != 0);
        entity.setDownloadOnGP(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(FilterCategoryBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FilterCategoryBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FilterCategoryBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
