// Stand-in for the phone's media provider (authority "media"), which Robolectric does not have: the
// images table behind MediaStore.Images.Media, in SQLite, so that the app's selections, group by
// and sort orders run as written. A row's bucket follows from its folder as on a phone; a row
// inserted without _data gets its file under external storage from relative_path (Pictures when
// none) and _display_name. openFile opens the row's file. The test base registers it for every run.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

public class MediaProviderStandIn extends ContentProvider {

    private static final String TABLE = "images";
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES);
        matcher.addURI(MediaStore.AUTHORITY, "*/images/media/#", IMAGE_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, relative_path TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
                + " datetaken INTEGER, orientation INTEGER, width INTEGER, height INTEGER, _size INTEGER,"
                + " latitude REAL, longitude REAL)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        return builder.query(db, projection, where(uri, selection), args(uri, selectionArgs), null,
                null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (matcher.match(uri) != IMAGES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues row = new ContentValues(values);
        if (row.getAsString(Media.DATA) == null) {
            String folder = row.containsKey(Media.RELATIVE_PATH)
                    ? row.getAsString(Media.RELATIVE_PATH) : Environment.DIRECTORY_PICTURES;
            row.put(Media.DATA, new File(Environment.getExternalStoragePublicDirectory(folder),
                    row.getAsString(Media.DISPLAY_NAME)).getPath());
        }
        File folder = new File(row.getAsString(Media.DATA)).getParentFile();
        row.put(Media.BUCKET_ID, folder.getPath().toLowerCase(Locale.ROOT).hashCode());
        row.put(Media.BUCKET_DISPLAY_NAME, folder.getName());
        long id = db.insert(TABLE, null, row);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return openFileHelper(uri, mode);
    }

    /** The selection, narrowed to the row of an item uri. */
    private static String where(Uri uri, String selection) {
        int match = matcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match == IMAGE_ID ? DatabaseUtils.concatenateWhere(selection, Media._ID + "=?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return matcher.match(uri) == IMAGE_ID ? DatabaseUtils.appendSelectionArgs(selectionArgs,
                new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }
}
