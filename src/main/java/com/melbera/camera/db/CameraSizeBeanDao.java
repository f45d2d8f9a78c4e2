package com.melbera.camera.db;

import defaultpackage.CameraSizeBean;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "CAMERA_SIZE_BEAN".
 */
public class CameraSizeBeanDao extends AbstractDao<CameraSizeBean, Long> {

    public static final String TABLENAME = "CAMERA_SIZE_BEAN";

    /**
     * Properties of entity CameraSizeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SizeKey = new Property(1, int.class, "sizeKey", false, "SIZE_KEY");
        public final static Property SizeType = new Property(2, int.class, "sizeType", false, "SIZE_TYPE");
        public final static Property Width = new Property(3, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(4, int.class, "height", false, "HEIGHT");
        public final static Property Extra = new Property(5, String.class, "extra", false, "EXTRA");
    }

    public CameraSizeBeanDao(DaoConfig config) {
        super(config);
    }

    public CameraSizeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CAMERA_SIZE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SIZE_KEY\" INTEGER NOT NULL," + // 1: sizeKey
                "\"SIZE_TYPE\" INTEGER NOT NULL," + // 2: sizeType
                "\"WIDTH\" INTEGER NOT NULL," + // 3: width
                "\"HEIGHT\" INTEGER NOT NULL," + // 4: height
                "\"EXTRA\" TEXT);"); // 5: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAMERA_SIZE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CameraSizeBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        stmt.bindLong(2, entity.getSizeKey());

        stmt.bindLong(3, entity.getSizeType());

        stmt.bindLong(4, entity.getWidth());

        stmt.bindLong(5, entity.getHeight());

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CameraSizeBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        stmt.bindLong(2, entity.getSizeKey());

        stmt.bindLong(3, entity.getSizeType());

        stmt.bindLong(4, entity.getWidth());

        stmt.bindLong(5, entity.getHeight());

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CameraSizeBean readEntity(Cursor cursor, int offset) {
        CameraSizeBean entity = new CameraSizeBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // sizeKey
            cursor.getInt(offset + 2), // sizeType
            cursor.getInt(offset + 3), // width
            cursor.getInt(offset + 4), // height
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // extra
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CameraSizeBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSizeKey(cursor.getInt(offset + 1));
        entity.setSizeType(cursor.getInt(offset + 2));
        entity.setWidth(cursor.getInt(offset + 3));
        entity.setHeight(cursor.getInt(offset + 4));
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(CameraSizeBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CameraSizeBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CameraSizeBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
