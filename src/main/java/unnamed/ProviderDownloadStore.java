/*
 * Persists download cache entries through a ContentProvider at DownloadColumns.CONTENT_URI, keyed
 * by task id. add performs an upsert: it calls get first, then inserts or updates. get and getAll
 * map rows back to CacheEntry objects. Every provider error is printed and swallowed, so callers
 * see a no-op, null or a partly filled list instead of an exception.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class ProviderDownloadStore implements DownloadStore {

    private Context context;

    public ProviderDownloadStore(Context context) {
        this.context = context;
    }

    @Override
    public void add(CacheEntry cacheEntry) {
        ContentValues values = new ContentValues();
        cacheEntry.writeTo(values, "download_message");

        // When get returns null, either because no row exists or because the query failed, a new
        // row is inserted; otherwise the row whose task_id matches is updated.
        String taskId = cacheEntry.getTaskId();
        try {
            CacheEntry entry = get(taskId);
            if (entry == null) {
                context.getContentResolver().insert(DownloadColumns.CONTENT_URI, values);
            } else {
                context.getContentResolver().update(DownloadColumns.CONTENT_URI, values, "task_id = ?", new String[]{taskId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CacheEntry get(String taskId) {
        Cursor cursor = null;
        StringBuilder queryStr = new StringBuilder();
        try {
            // The column name and placeholder stay in the selection string, while the id travels
            // separately as a selection argument.
            queryStr.append("task_id").append(" = ?");

            cursor = context.getContentResolver().query(DownloadColumns.CONTENT_URI, null,
                    queryStr.toString(),
                    new String[]{taskId},
                    null);
            // Only the first matching row is read; any further rows with the same task id are
            // ignored.
            if (cursor != null && cursor.moveToFirst()) {
                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.readFrom(cursor, "download_message");
                return cacheEntry;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally also covers the early return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public ArrayList<CacheEntry> getAll() {
        Cursor cursor = null;
        ArrayList<CacheEntry> downloadMsgList = new ArrayList<>();
        try {
            cursor = context.getContentResolver().query(DownloadColumns.CONTENT_URI, null, null, null, null);
            // A null cursor or an empty table yields an empty list rather than null.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.readFrom(cursor, "download_message");
                    downloadMsgList.add(cacheEntry);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadMsgList;
    }


}
