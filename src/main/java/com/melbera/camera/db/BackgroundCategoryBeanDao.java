package com.melbera.camera.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "BACKGROUND_CATEGORY_BEAN".
 */
public class BackgroundCategoryBeanDao extends AbstractDao<BackgroundCategoryBean, Long> {

    public static final String TABLENAME = "BACKGROUND_CATEGORY_BEAN";

    /**
     * Properties of entity BackgroundCategoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Color = new Property(4, int.class, "color", false, "COLOR");
        public final static Property IconUrl = new Property(5, String.class, "iconUrl", false, "ICON_URL");
        public final static Property LocalPath = new Property(6, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property LocalIconPath = new Property(7, String.class, "localIconPath", false, "LOCAL_ICON_PATH");
        public final static Property LocalIndex = new Property(8, int.class, "localIndex", false, "LOCAL_INDEX");
        public final static Property SelectedId = new Property(9, Long.class, "selectedId", false, "SELECTED_ID");
    }

    private DaoSession daoSession;

    public BackgroundCategoryBeanDao(DaoConfig config) {
        super(config);
    }

    public BackgroundCategoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BACKGROUND_CATEGORY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CODE\" TEXT," + // 2: code
                "\"TYPE\" INTEGER NOT NULL," + // 3: type
                "\"COLOR\" INTEGER NOT NULL," + // 4: color
                "\"ICON_URL\" TEXT," + // 5: iconUrl
                "\"LOCAL_PATH\" TEXT," + // 6: localPath
                "\"LOCAL_ICON_PATH\" TEXT," + // 7: localIconPath
                "\"LOCAL_INDEX\" INTEGER NOT NULL," + // 8: localIndex
                "\"SELECTED_ID\" INTEGER);"); // 9: selectedId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BACKGROUND_CATEGORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BackgroundCategoryBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }

        stmt.bindLong(4, entity.getType());

        stmt.bindLong(5, entity.getColor());

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }

        String localIconPath = entity.getLocalIconPath();
        if (localIconPath != null) {
            stmt.bindString(8, localIconPath);
        }

        stmt.bindLong(9, entity.getLocalIndex());

        Long selectedId = entity.getSelectedId();
        if (selectedId != null) {
            stmt.bindLong(10, selectedId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BackgroundCategoryBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }

        stmt.bindLong(4, entity.getType());

        stmt.bindLong(5, entity.getColor());

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }

        String localIconPath = entity.getLocalIconPath();
        if (localIconPath != null) {
            stmt.bindString(8, localIconPath);
        }

        stmt.bindLong(9, entity.getLocalIndex());

        Long selectedId = entity.getSelectedId();
        if (selectedId != null) {
            stmt.bindLong(10, selectedId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BackgroundCategoryBean readEntity(Cursor cursor, int offset) {
        BackgroundCategoryBean entity = new BackgroundCategoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // color
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localIconPath
            cursor.getInt(offset + 8), // localIndex
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // selectedId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BackgroundCategoryBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setColor(cursor.getInt(offset + 4));
        entity.setIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalIconPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalIndex(cursor.getInt(offset + 8));
        entity.setSelectedId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(BackgroundCategoryBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BackgroundCategoryBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BackgroundCategoryBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void attachEntity(BackgroundCategoryBean entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
