/*
 * Ties the schema's three DAOs together. The constructor registers each DAO class, so the base
 * class builds one config per class in daoConfigMap. newSession passes that map to a DaoSession,
 * which looks up all three entries. createAllTables creates the three tables, and OpenHelper runs
 * it when the database is first created.
 */
package com.almevio.db;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs. Written the way greenDAO's generator writes it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base class and to the open helper, so the database and the DAOs agree on
     * one version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        StickerDao.createTable(db, ifNotExists);
        FilterDao.createTable(db, ifNotExists);
        TemplateDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(StickerDao.class);
        registerDaoClass(FilterDao.class);
        registerDaoClass(TemplateDao.class);
    }

    public DaoSession newSession() {
        // Without an argument, sessions use a per-session identity scope, so a row loaded twice
        // gives back the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false makes any table that already exists an error rather than a silent
            // skip.
            createAllTables(db, false);
        }
    }

}
