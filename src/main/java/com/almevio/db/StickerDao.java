/*
 * Maps SavedItem objects to rows of the SAVED_ITEM table for greenDAO's AbstractDao. DaoSession
 * registers this DAO for SavedItem. Properties fixes the column order 0 to 4, and every method
 * depends on it: bindValues fills statement slots 1 to 5, and readEntity reads cursor columns
 * offset+0 to offset+4. createTable lists the columns in that same order. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity.
 */
package com.almevio.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SAVED_ITEM", written the way greenDAO's generator writes it.
 */
public class StickerDao extends AbstractDao<SavedItem, Long> {

    public static final String TABLENAME = "SAVED_ITEM";

    /**
     * Properties of entity SavedItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this as the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Quoted in createTable because INDEX is an SQL keyword.
         */
        public final static Property Index = new Property(1, int.class, "index", false, "INDEX");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property PackageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property PluginVersion = new Property(4, int.class, "pluginVersion", false, "PLUGIN_VERSION");
    }

    public StickerDao(DaoConfig config) {
        super(config);
    }

    public StickerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, CREATE TABLE fails if SAVED_ITEM already exists; DaoMaster.OpenHelper passes
        // false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SAVED_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INDEX\" INTEGER NOT NULL ," + // 1: index
                "\"PATH\" TEXT," + // 2: path
                "\"PACKAGE_NAME\" TEXT," + // 3: packageName
                "\"PLUGIN_VERSION\" INTEGER NOT NULL );"); // 4: pluginVersion
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SavedItem entity) {
        // The statement is reused, and null fields skip their bind; clearing first leaves those
        // slots NULL instead of holding the values of the entity bound before.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so an insert gets a fresh AUTOINCREMENT key.
        if (id != null) {
            // Each slot is the property ordinal plus one, since statement parameters start at 1.
            stmt.bindLong(1, id);
        }
        // Primitive fields are always bound, which matches their NOT NULL columns.
        stmt.bindLong(2, entity.getIndex());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
        stmt.bindLong(5, entity.getPluginVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SavedItem entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIndex());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
        stmt.bindLong(5, entity.getPluginVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, which is 0 for a plain query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SavedItem readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull; the NOT NULL int columns are read directly.
        SavedItem entity = new SavedItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // index
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packageName
                cursor.getInt(offset + 4) // pluginVersion
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SavedItem entity, int offset) {
        // Refills an existing object in place, in the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndex(cursor.getInt(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPluginVersion(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(SavedItem entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the returned row id equals the _id value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SavedItem entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SavedItem entity) {
        // A null id means the entity was never inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
