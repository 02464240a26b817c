package com.calleto.android;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes a whole file as UTF-8 text. With lock true the access holds one lock shared
 * by all such calls; ActiveTracker passes false because its own methods are synchronized.
 */
public class FileIo {

    private static final Object LOCK = new Object();

    /**
     * Returns null when the file is missing or cannot be read.
     */
    public static String readFile(String dir, String name, boolean lock) {
        if (lock) {
            synchronized (LOCK) {
                return read(new File(dir, name));
            }
        }
        return read(new File(dir, name));
    }

    /**
     * Replaces the file's contents, creating the directory first when it is missing.
     */
    public static void writeFile(String dir, String name, String text, boolean lock) {
        if (lock) {
            synchronized (LOCK) {
                write(new File(dir, name), text);
            }
        } else {
            write(new File(dir, name), text);
        }
    }

    private static String read(File file) {
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void write(File file, String text) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
