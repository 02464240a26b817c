/*
 * Static table of built-in filter presets, each pairing a raw resource with the MD5 hash of its
 * label as its name, plus a cache directory path for filters.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.RawRes;

import com.almevio.camera.R;
import com.app.OneApplication;
import com.selnorex.utils.FileUtils;
import com.selnorex.utils.Md5Utils;

public class FilterPresets {

    /**
     * Resolved once at class load from the application context, so that context must exist before
     * this class is first used.
     */
    public static final String filterDirectory = FileUtils.getExternalCachePath(OneApplication.getAppContext(), ".filter");

    public static final FilterPreset[] presets = {
            new FilterPreset(R.raw.portrait, Md5Utils.md5("portrait")),
            new FilterPreset(R.raw.sweet, Md5Utils.md5("sweet")),
            new FilterPreset(R.raw.cult, Md5Utils.md5("cult")),
            new FilterPreset(R.raw.scenery, Md5Utils.md5("scenery")),
            new FilterPreset(R.raw.christmas, Md5Utils.md5("christmas")),
    };

    public static final class FilterPreset {
        @RawRes
        public int rawResId;
        @NonNull
        public String name;

        public FilterPreset(@RawRes int rawResId, @NonNull String name) {
            this.rawResId = rawResId;
            this.name = name;
        }

    }
}
