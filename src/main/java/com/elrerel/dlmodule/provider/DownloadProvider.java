/*
 * Content provider that exposes one table of download records under a single content URI.
 * initAuthority must run before any URI can match: it stores the authority, registers the
 * download_info path with the shared static UriMatcher and builds downloadInfoUri. Each query,
 * insert, update and delete call maps a matching URI to the download_message table and forwards it
 * to the DownloadInfoDbHelper created in onCreate. Unmatched URIs and exceptions give null or 0.
 */
package com.elrerel.dlmodule.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elrerel.dlmodule.DLDownLoadManager;

import unnamed.DownloadInfoDbHelper;

public class DownloadProvider extends ContentProvider {

    public static Uri downloadInfoUri;
    /**
     * The default authority is the package name plus this suffix, which gives
     * com.elrerel.dlmodule.DownloadProvider.
     */
    public static final String classSuffix = '.' + DownloadProvider.class.getSimpleName();
    public static final String packagePrefix = DownloadProvider.class.getPackage().getName() + classSuffix;
    /**
     * The matcher stays empty until initAuthority runs, so this default value alone never matches
     * a URI.
     */
    private static String authority = packagePrefix;
    private static final int WIDGETS = 0x01;
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private DownloadInfoDbHelper dbHelper;

    public static void initAuthority(String authority) {
        if (DLDownLoadManager.DEBUG) {
            Log.d("DLDownLoad", "init: " + authority);
        }

        DownloadProvider.authority = authority;

        // A second call adds another authority to the same static matcher, so the earlier
        // authority keeps matching while downloadInfoUri points only to the latest one.
        uriMatcher.addURI(DownloadProvider.authority, "download_info", WIDGETS);

        downloadInfoUri = new Uri.Builder().scheme("content").authority(DownloadProvider.authority).appendPath("download_info").build();
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DownloadInfoDbHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String tableName = null;
        // WIDGETS is returned only for a URI with the registered authority and the path
        // download_info; any other URI is NO_MATCH and leaves tableName null.
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case WIDGETS:
                tableName = "download_message";
                break;
        }

        if (tableName != null) {
            try {
                // Helper exceptions are printed and end in the null below, so callers cannot tell
                // a failure from an unmatched URI.
                return dbHelper.queryRecords(tableName, projection, selection, selectionArgs, sortOrder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String tableName = null;
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case WIDGETS:
                tableName = "download_message";
                break;
        }
        if (tableName != null) {
            try {
                // On success the incoming URI is returned as it is, not a URI for the new row; a
                // result of 0 or less returns null.
                if (dbHelper.insertRecord(tableName, values) > 0) {
                    return uri;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String tableName = null;
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case WIDGETS:
                tableName = "download_message";
                break;
        }
        if (tableName != null) {
            try {
                // Gives the helper's count of deleted rows, or falls through to 0 on no match or
                // on an exception.
                return dbHelper.deleteRecords(tableName, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        String tableName = null;
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case WIDGETS:
                tableName = "download_message";
                break;
        }
        if (tableName != null) {
            try {
                return dbHelper.updateRecords(tableName, values, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }

}
