/*
 * Reports home-screen analytics events. Each static method fetches a translator for a fixed event
 * name through getTranslator, may attach parameters with put, and ends with report(). The apply
 * and hots events also carry a resource type as eb_key1 and an id as eb_key2.
 */
package unnamed;

import com.almevio.module.store.LocalResManager;

public class HomeEventTracker extends Translations {

    public static void trackSlide() {
        getTranslator("home_slide_o").report();
    }

    public static void trackSetting() {
        getTranslator("home_setting_c").report();
    }

    public static void trackCollage() {
        getTranslator("home_collage_c").report();
    }

    public static void trackBody() {
        getTranslator("home_body_c").report();
    }

    public static void trackGallery() {
        getTranslator("home_gallery_c").report();
    }

    public static void trackEdit() {
        getTranslator("home_edit_c").report();
    }

    public static void trackCamera() {
        getTranslator("home_camera_c").report();
    }

    public static void trackApply(LocalResManager.ResType type, String id) {
        // typeKey runs first, so a type it does not recognize is still reported, labelled as
        // sticker.
        getTranslator("home_apply_c")
                .put("eb_key1", typeKey(type))
                .put("eb_key2", id)
                .report();
    }

    public static void trackHots(LocalResManager.ResType type, String id) {
        getTranslator("home_hots_c")
                .put("eb_key1", typeKey(type))
                .put("eb_key2", id)
                .report();
    }

    public static void trackFilterSlide() {
        getTranslator("home_filter_slide_o").report();
    }

    public static void trackStickerSlide() {
        getTranslator("home_sticker_slide_o").report();
    }

    /**
     * Maps STICKER to "sticker" and FILTER to "filter"; any other type, null included, keeps the
     * initial "sticker".
     */
    public static String typeKey(LocalResManager.ResType type) {
        String eb1 = "sticker";
        if (type == LocalResManager.ResType.STICKER) {
            eb1 = "sticker";
        } else if (type == LocalResManager.ResType.FILTER) {
            eb1 = "filter";
        }
        return eb1;
    }
}
