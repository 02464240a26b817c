/*
 * Classifies a path by the text after its last dot, matched without regard to case against a fixed
 * extension table that the static block fills once. parseFileInfo does the one lookup; isImage,
 * isVideo and isAudio each compare its result with one media type.
 */
package com.almevio.module.edit.utils;

import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Tells image, audio and video files apart by their extension. FileInfo.type uses the MediaStore
 * media type numbers: 1 image, 2 audio, 3 video.
 */
public class FileTypeUtils {
    private static final int TYPE_IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private static final int TYPE_AUDIO = MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
    private static final int TYPE_VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

    /**
     * Keys are stored lowercase; lookups lowercase the extension before matching.
     */
    private static final Map<String, Integer> TYPES = new HashMap<>();

    static {
        for (String ext : new String[]{"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"}) {
            TYPES.put(ext, TYPE_IMAGE);
        }
        for (String ext : new String[]{"mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "mid", "midi"}) {
            TYPES.put(ext, TYPE_AUDIO);
        }
        for (String ext : new String[]{"mp4", "m4v", "3gp", "3gpp", "3g2", "mkv", "webm", "avi", "mov", "ts"}) {
            TYPES.put(ext, TYPE_VIDEO);
        }
    }

    public static class FileInfo {
        public final int type;

        FileInfo(int type) {
            this.type = type;
        }
    }

    /**
     * null when the path has no extension or an unknown one.
     */
    public static FileInfo parseFileInfo(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // A dot that comes before the last slash belongs to a folder name: for "/sdcard/a.b/photo"
        // the dot is at 9 and the slash at 11, so the result is null.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        // Locale.US keeps case folding the same on every device locale. "IMG_1.JPG" gives "jpg"
        // and an image type; "photo." gives an empty extension, which is not in the table, so the
        // result is null.
        Integer type = TYPES.get(path.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? null : new FileInfo(type);
    }

    /**
     * Takes a type number, such as FileInfo.type, rather than a path.
     */
    public static boolean isImageType(int type) {
        return type == TYPE_IMAGE;
    }

    public static boolean isImage(String path) {
        FileInfo info = parseFileInfo(path);
        return info != null && info.type == TYPE_IMAGE;
    }

    public static boolean isVideo(String path) {
        FileInfo info = parseFileInfo(path);
        return info != null && info.type == TYPE_VIDEO;
    }

    public static boolean isAudio(String path) {
        FileInfo info = parseFileInfo(path);
        return info != null && info.type == TYPE_AUDIO;
    }
}
