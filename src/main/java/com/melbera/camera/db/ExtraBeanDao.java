package com.melbera.camera.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "EXTRA_BEAN".
 */
public class ExtraBeanDao extends AbstractDao<ExtraBean, Long> {

    public static final String TABLENAME = "EXTRA_BEAN";

    /**
     * Properties of entity ExtraBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PkgName = new Property(2, String.class, "pkgName", false, "PKG_NAME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property ResType = new Property(4, int.class, "resType", false, "RES_TYPE");
        public final static Property DownloadOnGP = new Property(5, boolean.class, "downloadOnGP", false, "DOWNLOAD_ON_GP");
        public final static Property Version = new Property(6, int.class, "version", false, "VERSION");
        public final static Property LocalIndex = new Property(7, int.class, "localIndex", false, "LOCAL_INDEX");
        public final static Property ZipPath = new Property(8, String.class, "zipPath", false, "ZIP_PATH");
        public final static Property Buy = new Property(9, boolean.class, "buy", false, "BUY");
    }

    public ExtraBeanDao(DaoConfig config) {
        super(config);
    }

    public ExtraBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXTRA_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PKG_NAME\" TEXT," + // 2: pkgName
                "\"TYPE\" INTEGER NOT NULL," + // 3: type
                "\"RES_TYPE\" INTEGER NOT NULL," + // 4: resType
                "\"DOWNLOAD_ON_GP\" INTEGER NOT NULL," + // 5: downloadOnGP
                "\"VERSION\" INTEGER NOT NULL," + // 6: version
                "\"LOCAL_INDEX\" INTEGER NOT NULL," + // 7: localIndex
                "\"ZIP_PATH\" TEXT," + // 8: zipPath
                "\"BUY\" INTEGER NOT NULL);"); // 9: buy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXTRA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExtraBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(3, pkgName);
        }

        stmt.bindLong(4, entity.getType());

        stmt.bindLong(5, entity.getResType());

        stmt.bindLong(6, entity.isDownloadOnGP() ? 1L: 0L);

        stmt.bindLong(7, entity.getVersion());

        stmt.bindLong(8, entity.getLocalIndex());

        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(9, zipPath);
        }

        stmt.bindLong(10, entity.isBuy() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExtraBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(3, pkgName);
        }

        stmt.bindLong(4, entity.getType());

        stmt.bindLong(5, entity.getResType());

        stmt.bindLong(6, entity.isDownloadOnGP() ? 1L: 0L);

        stmt.bindLong(7, entity.getVersion());

        stmt.bindLong(8, entity.getLocalIndex());

        String zipPath = entity.getZipPath();
        if (zipPath != null) {
            stmt.bindString(9, zipPath);
        }

        stmt.bindLong(10, entity.isBuy() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExtraBean readEntity(Cursor cursor, int offset) {
        ExtraBean entity = new ExtraBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pkgName
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // resType
            cursor.getShort(offset + 5) != 0, // downloadOnGP
            cursor.getInt(offset + 6), // version
            cursor.getInt(offset + 7), // localIndex
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // zipPath
            cursor.getShort(offset + 9) != 0 // buy
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExtraBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPkgName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setResType(cursor.getInt(offset + 4));
        entity.setDownloadOnGP(cursor.getShort(offset + 5) != 0);
        entity.setVersion(cursor.getInt(offset + 6));
        entity.setLocalIndex(cursor.getInt(offset + 7));
        entity.setZipPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBuy(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ExtraBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ExtraBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExtraBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
