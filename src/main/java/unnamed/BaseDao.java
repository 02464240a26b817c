/*
 * Gives each subclass one SQLite table of queued events, named by getTableName, in a database file
 * that every subclass shares. The constructor builds a Helper for that table. The Helper creates
 * the table on first open and gets a readable or writable database on each call. Subclasses read
 * rows through query, and the base class deletes them by id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * SQLite access of the stats SDK: one table named by the subclass (EventCellDao), with the
 * columns of a queued event: id, type (priority), data (JSON), fail_count, createTime.
 */
public abstract class BaseDao<T> {

    /**
     * Every subclass opens this same file; at version 1 onUpgrade has nothing to migrate.
     */
    private static final String DB_NAME = "analy_sdk.db";
    private static final int DB_VERSION = 1;

    protected Context context;
    protected Helper dbHelper;

    /**
     * getTableName runs inside this constructor, before subclass fields are set, so it must not
     * depend on them.
     */
    protected BaseDao(Context context) {
        this.context = context.getApplicationContext();
        dbHelper = new Helper(this.context, getTableName());
    }

    public abstract String getTableName();

    /**
     * @param page at most this many rows; 0 or less for all
     */
    public abstract List<T> query(String selection, String[] selectionArgs, String orderBy, int page);

    /**
     * The oldest rows first, at most count of them.
     */
    public List<T> queryRecords(int count) {
        // AUTOINCREMENT ids only grow, so ascending id follows insertion order; a count of 50
        // takes the 50 earliest queued events.
        return query(null, null, "id ASC", count);
    }

    /**
     * Returns false when no row has that id. The method is synchronized on the DAO, so deletes
     * from several threads run one at a time.
     */
    public synchronized boolean deleteRecord(long id) {
        return dbHelper.delete(getTableName(), "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    protected static class Helper extends SQLiteOpenHelper {

        private final String table;

        Helper(Context context, String table) {
            super(context, DB_NAME, null, DB_VERSION);
            this.table = table;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "type INTEGER, "
                    + "data TEXT, "
                    + "fail_count INTEGER, "
                    + "createTime INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                            String groupBy, String having, String orderBy) {
            return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }

        /**
         * limit is the SQL LIMIT clause as text, for example "50".
         */
        public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                            String groupBy, String having, String orderBy, String limit) {
            return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }

        public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
            return getWritableDatabase().update(table, values, whereClause, whereArgs);
        }

        /**
         * Returns the number of rows removed.
         */
        public int delete(String table, String whereClause, String[] whereArgs) {
            return getWritableDatabase().delete(table, whereClause, whereArgs);
        }
    }
}
