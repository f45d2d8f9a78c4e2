package com.melbera.camera.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "BACKGROUND_BEAN".
 */
public class BackgroundBeanDao extends AbstractDao<BackgroundBean, Long> {

    public static final String TABLENAME = "BACKGROUND_BEAN";

    /**
     * Properties of entity BackgroundBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CategoryId = new Property(2, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Color = new Property(4, Integer.class, "color", false, "COLOR");
        public final static Property ImageUrl = new Property(5, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LocalPath = new Property(6, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property LocalIconPath = new Property(7, String.class, "localIconPath", false, "LOCAL_ICON_PATH");
        public final static Property Version = new Property(8, int.class, "version", false, "VERSION");
    }

    private Query<BackgroundBean> backgroundCategoryBean_BackgroundBeanListQuery;

    public BackgroundBeanDao(DaoConfig config) {
        super(config);
    }

    public BackgroundBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BACKGROUND_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CATEGORY_ID\" INTEGER," + // 2: categoryId
                "\"TYPE\" INTEGER," + // 3: type
                "\"COLOR\" INTEGER," + // 4: color
                "\"IMAGE_URL\" TEXT," + // 5: imageUrl
                "\"LOCAL_PATH\" TEXT," + // 6: localPath
                "\"LOCAL_ICON_PATH\" TEXT," + // 7: localIconPath
                "\"VERSION\" INTEGER NOT NULL);"); // 8: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BACKGROUND_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BackgroundBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(3, categoryId);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }

        Integer color = entity.getColor();
        if (color != null) {
            stmt.bindLong(5, color);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }

        String localIconPath = entity.getLocalIconPath();
        if (localIconPath != null) {
            stmt.bindString(8, localIconPath);
        }

        stmt.bindLong(9, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BackgroundBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(3, categoryId);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }

        Integer color = entity.getColor();
        if (color != null) {
            stmt.bindLong(5, color);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }

        String localIconPath = entity.getLocalIconPath();
        if (localIconPath != null) {
            stmt.bindString(8, localIconPath);
        }

        stmt.bindLong(9, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BackgroundBean readEntity(Cursor cursor, int offset) {
        BackgroundBean entity = new BackgroundBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // categoryId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // color
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localIconPath
            cursor.getInt(offset + 8) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BackgroundBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalIconPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVersion(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(BackgroundBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BackgroundBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BackgroundBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "backgroundBeanList" to-many relationship of BackgroundCategoryBean. */
    public List<BackgroundBean> _queryBackgroundCategoryBean_BackgroundBeanList(Long categoryId) {
        synchronized (this) {
            if (backgroundCategoryBean_BackgroundBeanListQuery == null) {
                QueryBuilder<BackgroundBean> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CategoryId.eq(null));
                backgroundCategoryBean_BackgroundBeanListQuery = queryBuilder.build();
            }
        }
        Query<BackgroundBean> query = backgroundCategoryBean_BackgroundBeanListQuery.forCurrentThread();
        query.setParameter(0, categoryId);
        return query.list();
    }

}
