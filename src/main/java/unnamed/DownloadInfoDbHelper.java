/*
 * SQLite helper for a version-1 database holding one download-record table, with insert, delete,
 * update and query wrappers that print and swallow exceptions. The constructor opens the database
 * at once. If table creation reported failure through the shared creationOk flag, it deletes the
 * file and opens again. Upgrade steps are found by reflection on the runtime class.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Method;

public class DownloadInfoDbHelper extends SQLiteOpenHelper {

    private Context appContext;
    private boolean creationOk = true;

    public DownloadInfoDbHelper(Context context) {
        super(context, "downloadInfo.db", null, 1);
        appContext = context.getApplicationContext();
        try {
            SQLiteDatabase db = getWritableDatabase();
            // creationOk is false only when onCreate ran during this open and its statement threw;
            // reopening the deleted file runs onCreate again.
            if (!creationOk) {
                if (db != null) {
                    db.close();
                }
                appContext.deleteDatabase("downloadInfo.db");
                getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
            appContext.deleteDatabase("downloadInfo.db");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        creationOk = true;
        // On failure the transaction ends without being marked successful, so nothing is
        // committed.
        db.beginTransaction();
        try {
            db.execSQL("create table IF Not EXISTS download_message (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "task_id text, " + "base_url text, " + "real_url text, " + "dir_path text, " + "file_name text, " + "temp_file_name text, " + "is_loading long, " + "file_size long, " + "downLoad_size long, " + "process_name text); ");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            creationOk = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeDatabase(db, oldVersion, newVersion);
    }

    private void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 1 || oldVersion > newVersion || newVersion > 1)
            // 数据库版本问题
            return;

        Throwable tx = null;

        while (oldVersion < newVersion) {
            // Each step calls a public method named like onUpgradeDB1To2 that takes the database
            // and returns Boolean; getMethod also finds public methods a subclass declares.
            String method = "onUpgradeDB" + oldVersion + "To" + (oldVersion + 1);
            try {
                Method m = getClass().getMethod(method, SQLiteDatabase.class);
                creationOk = (Boolean) m.invoke(this, db);
            } catch (Throwable t) {
                tx = t;
            }

            // A step advances only if it returned true and threw nothing. Otherwise the upgrade
            // aborts with a RuntimeException, wrapping the caught throwable when there is one.
            if (creationOk && (tx == null)) {
                ++oldVersion;
            } else {
                // throw exception
                if (tx != null)
                    throw new RuntimeException(tx);
                throw new RuntimeException("update database has exception in " + method);
            }
        }
    }


    /**
     * Returns 0 if insert threw, while SQLiteDatabase.insert itself returns -1 on a failed insert.
     */
    public long insertRecord(String TABLE, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        long id = 0;
        try {
            id = db.insert(TABLE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public int deleteRecords(String TABLE, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        int rows = 0;
        try {
            rows = db.delete(TABLE, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rows;
    }

    public int updateRecords(String TABLE, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        int rows = 0;
        try {
            rows = db.update(TABLE, values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }


    /**
     * Returns null if opening or querying throws; the caller owns the returned Cursor and must
     * close it.
     */
    public Cursor queryRecords(String TABLE, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query(TABLE, columns, selection, selectionArgs, null, null, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }
}
