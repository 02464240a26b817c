package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.edit.bean.MediaHolder;
import com.almevio.module.edit.utils.FileTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaStoreQuery {

    /**
     * 加载图片
     *
     * @param context    上下文
     * @param targetPath 目录路径，为空时加载全部图片
     * @return 图片集合，没有图片或查询失败时为 null
     */
    public static ArrayList<MediaBean> loadImages(Context context, String targetPath) {
        Cursor cursor = null;
        // Stays null unless the cursor has at least one row, so null means no matching images, no
        // cursor, or a failure before the first row; a failure after that returns the rows
        // collected so far.
        ArrayList<MediaBean> mediaList = null;

        try {
            // With a target path, only rows whose DATA starts with targetPath plus a separator are
            // kept. For example, /sdcard/DCIM gives the pattern /sdcard/DCIM/%, which also matches
            // files in its subfolders. Both branches sort newest DATE_TAKEN first and break ties
            // by ascending _ID.
            ContentResolver resolver = context.getContentResolver();

            // 全部图片或目录下的图片
            cursor = TextUtils.isEmpty(targetPath) ? resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATA,
            }, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC")
                    : resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATA,
            }, MediaStore.Images.Media.DATA + " like ? ", new String[]{targetPath + File.separator + "%"}, MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            if (cursor != null && cursor.moveToFirst()) {
                mediaList = new ArrayList<MediaBean>();
                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int degreeIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                do {
                    MediaBean media = new MediaBean();
                    // Folds a non-negative stored orientation into 0..359, e.g. 450 becomes 90.
                    media.degree = cursor.getInt(degreeIndex) % 360;
                    media.id = cursor.getInt(idIndex);
                    media.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.id);

                    media.date = cursor.getLong(dateIndex);
                    media.width = cursor.getInt(widthIndex);
                    media.height = cursor.getInt(heightIndex);
                    media.path = cursor.getString(dataIndex);

                    // Checks run in the order image, video, audio, so a path matching more than
                    // one check gets the first match; the codes are 1 image, 3 video, 2 audio and
                    // 0 for anything else.
                    if (FileTypeUtils.isImage(media.path)) {
                        media.type = 1;
                    } else if (FileTypeUtils.isVideo(media.path)) {
                        media.type = 3;
                    } else if (FileTypeUtils.isAudio(media.path)) {
                        media.type = 2;
                    } else {
                        media.type = 0;
                    }

                    mediaList.add(media);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            // Any Throwable, errors included, stops here; the finally block still closes the
            // cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mediaList;
    }

    /**
     * Lists one MediaHolder per image bucket, each holding the bucket's image count and a cover
     * MediaBean from that bucket's row, newest bucket first. Returns an empty list when the query
     * yields no rows, and null only when something throws before the list is created.
     */
    public static ArrayList<MediaHolder> loadAlbums(Context context) {
        Cursor cursor = null;
        ArrayList<MediaHolder> galleryList = null;
        try {
            ContentResolver resolver = context.getContentResolver();

            galleryList = null;
            // The selection is written so that, inside the parentheses enclosing a WHERE clause,
            // it reads WHERE (1=1) GROUP BY (bucket_id) HAVING date_taken = max(date_taken). That
            // gives one row per bucket, with the count column counting that bucket's images. The
            // order clause sorts buckets by their newest DATE_TAKEN, descending.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    "count(" + MediaStore.Images.Media.BUCKET_ID + ") as count", MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,

                    MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.BUCKET_ID
            }, "1=1)" + " group by (" + MediaStore.Images.Media.BUCKET_ID + ") having " + MediaStore.Images.Media.DATE_TAKEN + "=" + "max(" + MediaStore.Images.Media.DATE_TAKEN, null, "max(" + MediaStore.Images.Media.DATE_TAKEN + ") DESC");

            // Capacity is the row count, or 0 with a null cursor, in which case the list is
            // returned empty.
            final int cursorSize = (cursor != null) ? cursor.getCount() : 0;

            galleryList = new ArrayList(cursorSize);
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int degreeIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

                int bucketDisplayNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                // Must match the alias given to the count aggregate in the projection.
                int numberOfImageIndex = cursor.getColumnIndex("count");
                int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

                do {
                    MediaHolder mediaHolder = new MediaHolder();
                    // 取出桶的图片数量
                    mediaHolder.setImageCount(cursor.getInt(numberOfImageIndex));
                    String folderDisplayName = cursor.getString(bucketDisplayNameIndex);
                    MediaBean media = new MediaBean();
                    media.date = cursor.getLong(dateIndex);
                    media.degree = cursor.getInt(degreeIndex);
                    media.path = cursor.getString(pathIndex);
                    if (FileTypeUtils.isImage(media.path)) {
                        media.type = 1;
                    } else if (FileTypeUtils.isVideo(media.path)) {
                        media.type = 3;
                    } else if (FileTypeUtils.isAudio(media.path)) {
                        media.type = 2;
                    } else {
                        media.type = 0;
                    }
                    media.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(idIndex));


                    // Cuts the file name off the path, e.g. /sdcard/DCIM/Camera/a.jpg gives
                    // /sdcard/DCIM/Camera. A null path, or one with no separator (lastIndexOf
                    // gives -1), throws here, and the catch ends the loop with the buckets read so
                    // far.
                    String folderPath = media.path.substring(0, media.path.lastIndexOf(File.separator));
                    // With no display name, the folder path serves as both path and name;
                    // otherwise each is set separately.
                    if (folderDisplayName == null) {
                        // 没有显示名时用目录路径
                        folderDisplayName = folderPath;
                        mediaHolder.setPathAndFileName(folderDisplayName);
                    } else {
                        mediaHolder.setPath(folderPath);
                        mediaHolder.setFileName(folderDisplayName);
                    }
                    mediaHolder.setBucketId(cursor.getString(bucketIdIndex));
                    mediaHolder.setMedia(media);
                    galleryList.add(mediaHolder);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return galleryList;
    }

    /**
     * Loads one bucket's images, newest DATE_TAKEN first with ties broken by ascending _ID; only
     * uri, path, date, degree and type are filled, and id stays unset. The list is created before
     * the query, so an empty bucket or a failure during or after the query returns the rows read
     * so far, possibly none.
     */
    public static ArrayList<MediaBean> loadImagesInBucket(Context context, String bucketId) {
        Cursor cursor = null;
        ArrayList<MediaBean> dataList = null;

        try {
            ContentResolver resolver = context.getContentResolver();

            dataList = new ArrayList<>();
            // 获取图片
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION
            }, MediaStore.Images.Media.BUCKET_ID + " = ? ", new String[]{bucketId}, MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int degreeIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                do {
                    MediaBean media = new MediaBean();
                    media.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(idIndex));
                    media.path = cursor.getString(dataIndex);
                    media.date = cursor.getLong(dateIndex);
                    media.degree = cursor.getInt(degreeIndex);

                    if (FileTypeUtils.isImage(media.path)) {
                        media.type = 1;
                    } else if (FileTypeUtils.isVideo(media.path)) {
                        media.type = 3;
                    } else if (FileTypeUtils.isAudio(media.path)) {
                        media.type = 2;
                    } else {
                        media.type = 0;
                    }
                    dataList.add(media);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dataList;
    }
    private static boolean deleteFromMediaStore(Context context, Uri uri) {
        if (!isFileUri(uri)) {
            return false;
        }

        String path = uri.getPath();
        if (path == null) {
            return false;
        }

        File file = new File(path);
        FileTypeUtils.FileInfo fileInfo = FileTypeUtils.parseFileInfo(path);
        if (fileInfo != null && file.delete()) {
            ContentResolver contentResolver = context.getContentResolver();

            if (FileTypeUtils.isImageType(fileInfo.type)) {
                contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ? ", new String[]{path});
            } else {
                contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + " = ? ", new String[]{path});
            }

            return true;
        }

        return false;
    }
    public static boolean deleteMedia(Context context, Uri uri, String path) {
        if (uri == null) {
            return false;
        }

        if (isFileUri(uri)) {
            return deleteFromMediaStore(context, uri);
        } else if (new File(path).delete()) {
            return context.getContentResolver().delete(uri, null, null) != -1;
        }

        return false;
    }

    /**
     * A null bean gives false; otherwise the bean's uri and path are passed on.
     */
    public static boolean deleteMediaBean(Context context, MediaBean bean) {
        if (bean == null) {
            return false;
        }

        return deleteMedia(context, bean.uri, bean.path);
    }

    private static boolean isFileUri(Uri uri) {
        return uri.toString().toLowerCase(Locale.getDefault()).startsWith("file://");
    }
}
