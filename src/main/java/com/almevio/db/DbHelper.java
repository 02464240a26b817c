package com.almevio.db;

import android.content.Context;

import com.app.OneApplication;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Opens the local resource database once per process and hands out its session.
 */
public class DbHelper {

    private static final String DB_NAME = "local_res.db";

    private static DbHelper instance;

    private final DaoSession daoSession;

    private DbHelper(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DB_NAME) {
        };
        // No identity scope: every query gives new entities, so each list reads its packs afresh
        // and no two screens share one pack's filter objects.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
    }

    /**
     * Opens the database now. The first getInstance call does the same, so the worker threads
     * started before this call may open it first.
     */
    public static void init() {
        getInstance();
    }

    public static synchronized DbHelper getInstance() {
        if (instance == null) {
            instance = new DbHelper(OneApplication.getAppContext());
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
