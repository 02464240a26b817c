/*
 * Holds static sticker configuration: the cache directory that built-in stickers are copied into,
 * the raw resources to copy with their target file names, and parallel arrays describing sticker
 * packages. The package arrays are read by a shared index, so entry i of packageKeys,
 * packageTitles, packageSources and packageIcons describes one package. Lookups find that index by
 * key and then read the title at the same position.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.text.TextUtils;

import com.almevio.camera.R;
import com.app.OneApplication;
import com.selnorex.utils.FileUtils;
import com.selnorex.utils.Md5Utils;

public class StickerConfig {
    /**
     * Resolved once at class load from FileUtils.getExternalCachePath with a .sticker subfolder;
     * later reads reuse this value.
     */
    public static final String stickerDirName = FileUtils.getExternalCachePath(OneApplication.getAppContext(), ".sticker");

    /**
     * StickerManager.syncLocalStickers copies these in array order and stores their file names,
     * comma-joined, as a signature; adding, removing or reordering entries changes it and triggers
     * a full rebuild.
     */
    public static final StickerResource[] stickerResources =
            new StickerResource[] {
                    new StickerResource(R.raw.lipsticks, Md5Utils.md5("lipsticks")),        // 口红
                    new StickerResource(R.raw.mustache, Md5Utils.md5("mustache")),          // 胡子
                    new StickerResource(R.raw.eyes, Md5Utils.md5("eyes")),          // 眼睛
                    new StickerResource(R.raw.malehair, Md5Utils.md5("malehair")),          // 男士头发
                    new StickerResource(R.raw.diva, Md5Utils.md5("diva")),
                    new StickerResource(R.raw.tattoo, Md5Utils.md5("tattoo")),          // 纹身
                    new StickerResource(R.raw.femalehair, Md5Utils.md5("femalehair")),          // 女士头发
                    new StickerResource(R.raw.maleabdominal, Md5Utils.md5("maleabdominal")),          // 腹肌
            };

    /**
     * Empty, so matchesPackage and titleForKey find no key, and findPackage and listPackages add
     * no configured packages.
     */
    public static final String[] packageNames = new String[]{
    };

    public static final String[] packageTitles = new String[]{
    };

    public static final String[] packageKeys = new String[]{
    };

    public static final String[] packageSources = new String[]{
    };

    /**
     * Read at index i together with the other package arrays, so it needs at least as many entries
     * as packageKeys.
     */
    public static final int[] packageIcons = new int[]{
            R.drawable.icon_sticker_eyes,
            R.drawable.icon_sticker_abs_female_s,
            R.drawable.icon_sticker_abs_male_s,
            R.drawable.icon_sticker_beard_s,
            R.drawable.icon_sticker_tatto,
    };

    /**
     * Returns true only when key is found and the title at that same index equals title;
     * TextUtils.equals treats two nulls as equal.
     */
    public static boolean matchesPackage(String key, String title) {
        int index = -1;
        for (int i = 0; i < packageKeys.length; i++) {
            if (TextUtils.equals(key, packageKeys[i])) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return false;
        }

        return TextUtils.equals(title, packageTitles[index]);
    }

    /**
     * Returns the title paired with the first matching key, or null when no key matches.
     */
    public static String titleForKey(String key) {
        for (int i = 0; i < packageKeys.length; i++) {
            if (TextUtils.equals(key, packageKeys[i])) {
                return packageTitles[i];
            }
        }

        return null;
    }

    /**
     * Pairs a raw resource id with the file name its data is saved under inside stickerDirName.
     */
    public final static class StickerResource {
        @RawRes public int resId;
        @NonNull public String fileName;

        public StickerResource(@RawRes int resId, @NonNull String fileName) {
            this.resId = resId;
            this.fileName = fileName;
        }
    }
}
