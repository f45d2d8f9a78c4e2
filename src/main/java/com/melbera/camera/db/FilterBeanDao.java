package com.melbera.camera.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "FILTER_BEAN".
 */
public class FilterBeanDao extends AbstractDao<FilterBean, Long> {

    public static final String TABLENAME = "FILTER_BEAN";

    /**
     * Properties of entity FilterBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property CategoryId = new Property(3, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property ApkUri = new Property(4, String.class, "apkUri", false, "APK_URI");
        public final static Property Icon = new Property(5, String.class, "icon", false, "ICON");
        public final static Property ImageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property LocalIndex = new Property(9, int.class, "localIndex", false, "LOCAL_INDEX");
        public final static Property Color = new Property(10, int.class, "color", false, "COLOR");
        public final static Property VersionCode = new Property(11, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property Buy = new Property(12, boolean.class, "buy", false, "BUY");
    }

    public FilterBeanDao(DaoConfig config) {
        super(config);
    }

    public FilterBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILTER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PACKAGE_NAME\" TEXT," + // 2: packageName
                "\"CATEGORY_ID\" TEXT," + // 3: categoryId
                "\"APK_URI\" TEXT," + // 4: apkUri
                "\"ICON\" TEXT," + // 5: icon
                "\"IMAGE_URL\" TEXT," + // 6: imageUrl
                "\"TYPE\" INTEGER NOT NULL," + // 7: type
                "\"STATUS\" INTEGER NOT NULL," + // 8: status
                "\"LOCAL_INDEX\" INTEGER NOT NULL," + // 9: localIndex
                "\"COLOR\" INTEGER NOT NULL," + // 10: color
                "\"VERSION_CODE\" INTEGER NOT NULL," + // 11: versionCode
                "\"BUY\" INTEGER NOT NULL);"); // 12: buy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilterBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }

        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(4, categoryId);
        }

        String apkUri = entity.getApkUri();
        if (apkUri != null) {
            stmt.bindString(5, apkUri);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }

        stmt.bindLong(8, entity.getType());

        stmt.bindLong(9, entity.getStatus());

        stmt.bindLong(10, entity.getLocalIndex());

        stmt.bindLong(11, entity.getColor());

        stmt.bindLong(12, entity.getVersionCode());

        stmt.bindLong(13, entity.isBuy() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilterBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }

        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(4, categoryId);
        }

        String apkUri = entity.getApkUri();
        if (apkUri != null) {
            stmt.bindString(5, apkUri);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }

        stmt.bindLong(8, entity.getType());

        stmt.bindLong(9, entity.getStatus());

        stmt.bindLong(10, entity.getLocalIndex());

        stmt.bindLong(11, entity.getColor());

        stmt.bindLong(12, entity.getVersionCode());

        stmt.bindLong(13, entity.isBuy() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FilterBean readEntity(Cursor cursor, int offset) {
        FilterBean entity = new FilterBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // categoryId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // apkUri
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageUrl
            cursor.getInt(offset + 7), // type
            cursor.getInt(offset + 8), // status
            cursor.getInt(offset + 9), // localIndex
            cursor.getInt(offset + 10), // color
            cursor.getInt(offset + 11), // versionCode
            cursor.getShort(offset + 12) != 0 // buy
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FilterBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategoryId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setApkUri(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setLocalIndex(cursor.getInt(offset + 9));
        entity.setColor(cursor.getInt(offset + 10));
        entity.setVersionCode(cursor.getInt(offset + 11));
        entity.setBuy(cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(FilterBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FilterBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FilterBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
