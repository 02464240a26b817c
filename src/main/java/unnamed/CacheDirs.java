package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the remote requests keep their cached answers.
 */
public class CacheDirs {

    public static class Paths {

        /**
         * The app's cache directory, ending with a separator; empty when there is none.
         */
        public static String getRootDir(Context context) {
            if (context == null) {
                return "";
            }
            File dir = context.getCacheDir();
            if (dir == null) {
                return "";
            }
            return dir.getPath() + File.separator;
        }
    }
}
