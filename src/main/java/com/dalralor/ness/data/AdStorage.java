/*
 * Builds a data directory path. init takes the app's OBB directory and falls back to the external
 * storage root if that lookup fails or gives an empty path, then appends decoded segments. The
 * result is kept in the public static dataDir, which is null until init runs.
 */
package com.dalralor.ness.data;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dalralor.ness.NessStringDecryptor;

import java.io.File;

public class AdStorage {

    public static class Paths {
        private static final String externalRoot = Environment.getExternalStorageDirectory().getPath();
        private static String obbPath = null;

        public static String dataDir;
        public static final String rootName = NessStringDecryptor.decrypt("");
        public static final String subName = NessStringDecryptor.decrypt("");

        public static void init(Context context) {
            String obbDir = resolveObbDir(context);
            if (TextUtils.isEmpty(obbDir)) {
                obbDir = externalRoot;
            }
            dataDir = obbDir + rootName + subName + NessStringDecryptor.decrypt("");
        }

        private static String resolveObbDir(Context context) {
            File dir = null;
            try {
                // Any Throwable is caught and printed, leaving null so init uses the fallback.
                dir = context.getApplicationContext().getObbDir();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            obbPath = dir != null ? dir.getAbsolutePath() : null;
            return obbPath;
        }
    }
}
