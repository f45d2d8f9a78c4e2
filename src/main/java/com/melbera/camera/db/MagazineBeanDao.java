package com.melbera.camera.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "MAGAZINE_BEAN".
 */
public class MagazineBeanDao extends AbstractDao<MagazineBean, Long> {

    public static final String TABLENAME = "MAGAZINE_BEAN";

    /**
     * Properties of entity MagazineBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property ApkUrl = new Property(3, String.class, "apkUrl", false, "APK_URL");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property SrcImageNum = new Property(6, int.class, "srcImageNum", false, "SRC_IMAGE_NUM");
        public final static Property VersionCode = new Property(7, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property LocalIndex = new Property(8, int.class, "localIndex", false, "LOCAL_INDEX");
        public final static Property Visible = new Property(9, boolean.class, "visible", false, "VISIBLE");
    }

    public MagazineBeanDao(DaoConfig config) {
        super(config);
    }

    public MagazineBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MAGAZINE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PACKAGE_NAME\" TEXT," + // 2: packageName
                "\"APK_URL\" TEXT," + // 3: apkUrl
                "\"ICON\" TEXT," + // 4: icon
                "\"TYPE\" INTEGER NOT NULL," + // 5: type
                "\"SRC_IMAGE_NUM\" INTEGER NOT NULL," + // 6: srcImageNum
                "\"VERSION_CODE\" INTEGER NOT NULL," + // 7: versionCode
                "\"LOCAL_INDEX\" INTEGER NOT NULL," + // 8: localIndex
                "\"VISIBLE\" INTEGER NOT NULL);"); // 9: visible
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAGAZINE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MagazineBean entity) {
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

        String apkUrl = entity.getApkUrl();
        if (apkUrl != null) {
            stmt.bindString(4, apkUrl);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }

        stmt.bindLong(6, entity.getType());

        stmt.bindLong(7, entity.getSrcImageNum());

        stmt.bindLong(8, entity.getVersionCode());

        stmt.bindLong(9, entity.getLocalIndex());

        stmt.bindLong(10, entity.isVisible() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MagazineBean entity) {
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

        String apkUrl = entity.getApkUrl();
        if (apkUrl != null) {
            stmt.bindString(4, apkUrl);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }

        stmt.bindLong(6, entity.getType());

        stmt.bindLong(7, entity.getSrcImageNum());

        stmt.bindLong(8, entity.getVersionCode());

        stmt.bindLong(9, entity.getLocalIndex());

        stmt.bindLong(10, entity.isVisible() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MagazineBean readEntity(Cursor cursor, int offset) {
        MagazineBean entity = new MagazineBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // apkUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // srcImageNum
            cursor.getInt(offset + 7), // versionCode
            cursor.getInt(offset + 8), // localIndex
            cursor.getShort(offset + 9) != 0 // visible
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MagazineBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setApkUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setSrcImageNum(cursor.getInt(offset + 6));
        entity.setVersionCode(cursor.getInt(offset + 7));
        entity.setLocalIndex(cursor.getInt(offset + 8));
        entity.setVisible(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(MagazineBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MagazineBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MagazineBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
