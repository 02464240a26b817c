/*
 * Stores LogEvent records in a SQLite table through BaseDao's helper, behind a process-wide
 * singleton. insert writes one row inside a transaction, query reads rows back into LogEvent
 * objects with an optional row limit, and updateFailCount rewrites a row's retry counter by id.
 * query puts each row id into the LogEvent's send-time field, so that field holds the value
 * updateFailCount expects.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calleto.android.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class EventCellDao extends BaseDao<LogEvent> {

    private static EventCellDao instance;

    private EventCellDao(Context context) {
        super(context);
    }

    /**
     * Only the context passed on the first call is used; later arguments are ignored.
     */
    static EventCellDao getInstance(Context context) {
        if (instance == null) {
            synchronized (EventCellDao.class) {
                if (instance == null) {
                    instance = new EventCellDao(context);
                }
            }
        }
        return instance;
    }

    //插入数据
    public synchronized long insert(LogEvent item) {
        // Returns -1 for a null item and -2 when the write throws; SQLiteDatabase.insert itself
        // also returns -1 when the insert fails.
        if (item == null) {
            return -1;
        }
        long id = -2;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            ContentValues contentValue = new ContentValues();
            contentValue.put("type", item.getLevelCode());
            contentValue.put("data", item.getJson());
            contentValue.put("fail_count", item.getRetryCount());
            contentValue.put("createTime", System.currentTimeMillis());
            id = sqLiteDatabase.insert(getTableName(), null, contentValue);
            // Without marking success, the endTransaction call in finally would roll the insert
            // back.
            sqLiteDatabase.setTransactionSuccessful();
            DebugLog.verbose(StatController.TAG, "insertData :" + item.getJson());
        } catch (Exception e) {
            DebugLog.warn(StatController.TAG, "insertData Exception!", e);
            id = -2;
        } finally {
            // inTransaction guards the case where getWritableDatabase or beginTransaction threw
            // before a transaction began.
            if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                try {
                    sqLiteDatabase.endTransaction();
                } catch (Exception e) {

                }
            }
        }

        return id;
    }

    @Override
    public String getTableName() {
        return "EventCellTable";
    }

    @Override
    public List<LogEvent> query(String selection, String[] selectionArgs, String orderBy, int page) {
        Cursor cursor = null;
        List<LogEvent> result = new ArrayList<>();
        try {
            // A positive page is passed as the query's limit string, so page 20 returns at most 20
            // rows; zero or a negative value means no limit.
            if (page > 0) {
                cursor = dbHelper.query(getTableName(), null, selection, selectionArgs, null, null, orderBy, "" + page);
            } else {
                cursor = dbHelper.query(getTableName(), null, selection, selectionArgs, null, null, orderBy);
            }
            if (cursor != null && cursor.moveToFirst()) {//判断是否有下一个
                do {
                    LogEvent item = new LogEvent();
                    item.setSendTime(cursor.getLong(cursor.getColumnIndex("id")));
                    item.setLevel(cursor.getInt(cursor.getColumnIndex("type")));
                    item.setJson(cursor.getString(cursor.getColumnIndex("data")));
                    item.setRetryCount(cursor.getInt(cursor.getColumnIndex("fail_count")));
                    item.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                    result.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                DebugLog.error("getValidData Exception!", e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    synchronized boolean updateFailCount(long id, int failCount) {
        ContentValues contentValue = new ContentValues();
        contentValue.put("fail_count", failCount);
        String whereClause = "id = ?";
        String[] whereArgs = new String[]{id + ""};
        // Returns true only when a row with that id existed and was updated.
        long count = dbHelper.update(getTableName(), contentValue,
                whereClause, whereArgs);
        return count > 0;
    }


}
