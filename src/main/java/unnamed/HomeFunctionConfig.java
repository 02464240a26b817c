/*
 * Holds two static tables of home-screen entries, each tying a type number to a title string and
 * an icon drawable, plus either a start/end color pair or a background drawable.
 */
package unnamed;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.almevio.camera.R;

public class HomeFunctionConfig {
    /**
     * These arrays must stay declared above homeFunctions: static fields initialize in text order,
     * so moving them below would leave null gradients in the table.
     */
    private static int[] editGradientColors = {R.color.main_fun_edit_start_color, R.color.main_fun_edit_end_color};
    private static int[] stickerGradientColors = {R.color.main_fun_sticker_start_color, R.color.main_fun_sticker_end_color};
    private static int[] filterGradientColors = {R.color.main_fun_filter_start_color, R.color.main_fun_filter_end_color};
    private static int[] galleryGradientColors = {R.color.main_fun_gallery_start_color, R.color.main_fun_gallery_end_color};
    private static int[] beautyGradientColors = {R.color.main_fun_beauty_start_color, R.color.main_fun_beauty_end_color};
    private static int[] sixGradientColors = {R.color.main_fun_6_start_color, R.color.main_fun_6_end_color};
    /**
     * Six entries built with the gradient constructor, so their backgroundRes stays 0. The
     * constructor stores the array itself, not a copy, so changing a pair's contents changes the
     * entry too.
     */
    public static HomeFunction[] homeFunctions = {new HomeFunction(2, R.string.main_func_collage, R.drawable.icon_homepage_collage, editGradientColors), new HomeFunction(0, R.string.main_func_edit, R.drawable.icon_homepage_edit, stickerGradientColors), new HomeFunction(7, R.string.main_func_template, R.drawable.icon_homepage_template, filterGradientColors), new HomeFunction(3, R.string.main_func_gallery, R.drawable.icon_homepage_gallery, sixGradientColors), new HomeFunction(6, R.string.main_func_effect, R.drawable.icon_homepage_shop, galleryGradientColors), new HomeFunction(4, R.string.main_func_beauty, R.drawable.icon_homepage_body, beautyGradientColors)};
    /**
     * Four entries built with the background constructor, which leaves gradientColors null; type
     * numbers match the first table, for example 0 for edit and 2 for collage.
     */
    public static HomeFunction[] homeFunctionBackgrounds = {new HomeFunction(0, R.string.main_func_edit, R.drawable.icon_homepage_edit, R.drawable.bg_homepage_edit), new HomeFunction(3, R.string.main_func_gallery, R.drawable.icon_homepage_gallery, R.drawable.bg_homepage_gallery), new HomeFunction(4, R.string.main_func_beauty, R.drawable.icon_homepage_body, R.drawable.bg_homepage_body), new HomeFunction(2, R.string.main_func_collage, R.drawable.icon_homepage_collage, R.drawable.bg_homepage_collage)};

    public static class HomeFunction {
        public int[] gradientColors;
        @DrawableRes
        public int backgroundRes;
        @DrawableRes
        public int iconRes;

        @StringRes
        public int titleRes;
        /**
         * No constructor sets enabled, so it starts false until something assigns it.
         */
        public boolean enabled;
        public int type;

        public HomeFunction(int type, int titleRes, int iconRes, int backgroundRes) {
            this.type = type;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.backgroundRes = backgroundRes;
        }

        /**
         * Differs from the other constructor only in the last parameter's type, an int array
         * rather than an int, which decides whether gradientColors or backgroundRes gets set.
         */
        public HomeFunction(int type, int titleRes, int iconRes, int[] gradientColors) {
            this.type = type;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.gradientColors = gradientColors;
        }

    }
}
