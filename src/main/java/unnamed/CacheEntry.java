package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * State of one download: what is fetched, where it is written and how far it got. Stored as a row
 * of download_message (see DownloadInfoDbHelper), keyed by task_id.
 */
public class CacheEntry {

    private String taskId;
    private String baseUrl;
    private String realUrl;
    private String dirPath;
    private String fileName;
    private String tempFileName;
    private boolean downloading;
    private long totalSize;
    private long downloadedSize;
    private String processName;

    private int versionCode;
    private boolean willRestart;

    public CacheEntry() {
    }

    /**
     * The file is written to dirPath/fileName.tmp (plus the worker thread's id, see DownloadRunner)
     * first and renamed to dirPath/fileName when done.
     */
    public CacheEntry(String taskId, String url, String dirPath, String fileName, int versionCode) {
        this.taskId = taskId;
        this.baseUrl = url;
        this.realUrl = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.tempFileName = fileName + ".tmp";
        this.versionCode = versionCode;
    }

    /**
     * The URL the download was started with (the key the store keeps per download).
     */
    public String getName() {
        return baseUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTempFileName() {
        return tempFileName;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Set when a stop is delivered: true when the download is meant to go on later, false when
     * it was stopped for good (cancelled).
     */
    public void setWillRestart(boolean willRestart) {
        this.willRestart = willRestart;
    }

    public boolean willRestart() {
        return willRestart;
    }

    public void writeTo(ContentValues values, String table) {
        values.put("task_id", taskId);
        values.put("base_url", baseUrl);
        values.put("real_url", realUrl);
        values.put("dir_path", dirPath);
        values.put("file_name", fileName);
        values.put("temp_file_name", tempFileName);
        values.put("is_loading", downloading ? 1L : 0L);
        values.put("file_size", totalSize);
        values.put("downLoad_size", downloadedSize);
        values.put("process_name", processName);
    }

    public void readFrom(Cursor cursor, String table) {
        taskId = cursor.getString(cursor.getColumnIndex("task_id"));
        baseUrl = cursor.getString(cursor.getColumnIndex("base_url"));
        realUrl = cursor.getString(cursor.getColumnIndex("real_url"));
        dirPath = cursor.getString(cursor.getColumnIndex("dir_path"));
        fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        tempFileName = cursor.getString(cursor.getColumnIndex("temp_file_name"));
        downloading = cursor.getLong(cursor.getColumnIndex("is_loading")) != 0;
        totalSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        downloadedSize = cursor.getLong(cursor.getColumnIndex("downLoad_size"));
        processName = cursor.getString(cursor.getColumnIndex("process_name"));
    }
}
