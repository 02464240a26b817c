package com.calleto.android;

import java.io.File;

/**
 * The device id kept in a file of its own.
 */
public class FileHelper {

    public static void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Returns null when there is no id file.
     */
    public static String readId(String path) {
        File file = new File(path);
        return FileIo.readFile(file.getParent(), file.getName(), true);
    }

    public static void writeId(String id, String path) {
        File file = new File(path);
        FileIo.writeFile(file.getParent(), file.getName(), id, true);
    }
}
