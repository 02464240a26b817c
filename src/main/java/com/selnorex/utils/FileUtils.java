/*
 * Builds and creates cache directories, copies a raw resource to a file and reads a stream into a
 * string. Both the path helpers and the copy create any missing directories before use, and the
 * stream helpers close their streams.
 */
package com.selnorex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static String getExternalCachePath(Context context, String childDir) {
        // The child is normalised so exactly one slash joins it to the cache directory. "cache"
        // and "/cache/" both become "/cache".
        String path = context.getExternalCacheDir() + normalizeDirPath(childDir);
        ensureDirExists(path);
        return path;
    }

    public static void ensureDirExists(String path) {
        final File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            // The mkdirs result is not checked, so the caller gets the path even if creation
            // failed.
            dir.mkdirs();
        }
    }

    private static String normalizeDirPath(String childDir) {
        String path = childDir;
        if (!childDir.startsWith("/")) {
            path = "/" + childDir;
        }
        // Strips every trailing slash, so "/" becomes an empty string and the path is then the
        // cache directory itself.
        while (path.endsWith("/")) {
            path = new String(path.toCharArray(), 0, path.length() - 1);
        }
        return path;
    }

    public static boolean copyRawResource(Context context, int assetId, String fileName) {
        InputStream fis = context.getResources().openRawResource(assetId);
        File targetFile = new File(fileName);
        OutputStream fos = null;
        try {
            // Creates missing parent directories, then truncates and overwrites any existing
            // target in 4 KiB chunks.
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(targetFile);
            // transfer bytes from the input file to the output file
            byte[] buf = new byte[4 * 1024];
            int len;
            while ((len = fis.read(buf, 0, buf.length)) != -1) {
                fos.write(buf, 0, len);
            }
            fis.close();
            fos.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The streams are closed again here so an IOException path still releases both. A
            // second close after a successful one is ignored.
            closeQuietly(fis);
            closeQuietly(fos);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String readStreamToString(InputStream in, String charset) throws IOException {
        // A null stream gives an empty string, an empty charset defaults to UTF-8, and an
        // exception such as an unsupported charset gives null after the stack trace is printed.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                baos.write(buffer, 0, len);
            }
            byte[] byteArray = baos.toByteArray();
            charset = TextUtils.isEmpty(charset) ? "UTF-8" : charset;
            return new String(byteArray, charset);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                in.close();
            }
            baos.close();
        }
        return null;
    }
}
