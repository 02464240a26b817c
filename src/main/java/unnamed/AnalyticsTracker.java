/*
 * Static methods that each report one user-interface event. Every method asks the inherited
 * getTranslator for a builder named by a fixed event string, optionally attaches values through
 * chained addParam calls, and finishes with send. No state is shared between the methods and no
 * call order is required; callers invoke whichever method matches the action. Single-value reports
 * put their argument under the generic key eb_key1, so only the event name tells which action that
 * value belongs to.
 */
package unnamed;

public class AnalyticsTracker extends Translations {

    //home
    public static void openHomeFilter() {
        // Events without parameters send the name alone; every open method below follows this same
        // one-line pattern.
        getTranslator("home_filter_c").send();
    }

    public static void openHomeTemplate() {
        getTranslator("home_template_c").send();
    }

    //edit
    public static void openEditSticker() {
        getTranslator("edit_sticker_c").send();
    }

    public static void openEditAdjust() {
        getTranslator("edit_adjust_c").send();
    }

    public static void openEditCrop() {
        getTranslator("edit_crop_c").send();
    }

    public static void openEditRotate() {
        getTranslator("edit_rotate_c").send();
    }

    public static void openEditFilter() {
        getTranslator("edit_filter_c").send();
    }

    public static void openEditBeauty() {
        getTranslator("edit_beauty_c").send();
    }

    public static void openEditText() {
        getTranslator("edit_text_c").send();
    }

    public static void openEditMosaic() {
        getTranslator("edit_mosaic_c").send();
    }

    public static void openEditBlur() {
        getTranslator("edit_blur_c").send();
    }

    public static void openEditSave() {
        getTranslator("edit_save_c").send();
    }

    //adjust
    public static void reportAdjust(String adjust) {
        // The caller's string is sent unchanged as eb_key1, and a null argument is handed to
        // addParam as it is; crop, rotate, beauty and blur below work the same way.
        getTranslator("adjust_c").
                addParam("eb_key1", adjust).send();
    }

    //crop
    public static void reportCrop(String ratio) {
        getTranslator("crop_c").
                addParam("eb_key1", ratio).send();
    }

    //rotate
    public static void reportRotate(String degree) {
        getTranslator("rotate_c").
                addParam("eb_key1", degree).send();
    }

    //rotate안에 summary
    public static void openRotateSummary() {
        // Uses its own event name, rotate_s, separate from the rotate_c report above, and carries
        // no value.
        getTranslator("rotate_s").send();
    }

    //beauty
    public static void reportBeauty(String beautyName) {
        getTranslator("beauty_c").
                addParam("eb_key1", beautyName).send();
    }

    //blur
    public static void reportBlur(String shape) {
        getTranslator("blur_c").
                addParam("eb_key1", shape).send();
    }

    //save
    public static void reportSave(String dialog) {
        // Save and cancel both describe the dialog in eb_key1 but under separate event names,
        // save_c and cancel_c.
        getTranslator("save_c").
                addParam("eb_key1", dialog).send();
    }

    //cancel
    public static void reportCancel(String dialog) {
        getTranslator("cancel_c").
                addParam("eb_key1", dialog).send();
    }

    //GUIDE
    public static void reportCompareGuide(String from) {
        // Guide reports record the caller's from value in eb_key1; the filter guide below sends no
        // such value.
        getTranslator("guide_compare_f").
                addParam("eb_key1", from).send();
    }

    public static void reportBeautyGuide(String from) {
        getTranslator("guide_beauty_f").
                addParam("eb_key1", from).send();
    }

    public static void openFilterGuide() {
        getTranslator("guide_filter_f").send();
    }

    //gallery and photo
    public static void openGalleryCamera() {
        getTranslator("gallery_camera_c").send();
    }

    public static void openPhotoDelete() {
        getTranslator("photo_delete_c").send();
    }

    public static void openPhotoEdit() {
        getTranslator("photo_edit_c").send();
    }

    public static void openPhotoShare() {
        getTranslator("photo_share_c").send();
    }

    public static void openPhotoCamera() {
        getTranslator("photo_camera_c").send();
    }

    //camera
    public static void reportCameraTake(String type, String shape, String size,
                                        String flash, String delay) {
        // This event carries five parameters: the first two values use the generic keys eb_key1
        // and eb_key2, the rest use named keys, and delay is sent under the key time rather than
        // under its own name.
        getTranslator("camera_take_c").
                addParam("eb_key1", type).
                addParam("eb_key2", shape).
                addParam("size", size).
                addParam("flash", flash).
                addParam("time", delay).send();
    }

    public static void openCameraPhoto() {
        getTranslator("camera_photo_c").send();
    }

    /**
     * Size, camera type and flash mode are also sent one at a time as eb_key1 under their own
     * event names, apart from the combined camera_take_c report.
     */
    public static void reportCameraSize(String ratio) {
        getTranslator("camera_size_c").
                addParam("eb_key1", ratio).send();
    }

    public static void reportCameraCam(String camType) {
        getTranslator("camera_cam_c").
                addParam("eb_key1", camType).send();
    }

    public static void reportCameraFlash(String flashMode) {
        getTranslator("camera_flash_c").
                addParam("eb_key1", flashMode).send();
    }

    //finish
    public static void openFinishEdit() {
        getTranslator("finish_edit_c").send();
    }

    public static void openFinishSave() {
        getTranslator("finish_save_c").send();
    }

    public static void openFinishCancel() {
        getTranslator("finish_cancel_c").send();
    }

    //setting
    public static void reportDefaultSetting(boolean state) {
        // The boolean becomes the string on or off before sending, so true sends eb_key1=on; the
        // sound setting below uses the same mapping.
        getTranslator("setting_default_c").
                addParam("eb_key1", state?"on":"off").send();
    }

    public static void reportSoundSetting(boolean state) {
        getTranslator("setting_sound_c").
                addParam("eb_key1", state?"on":"off").send();
    }

    public static void openContact() {
        getTranslator("setting_contact_c").send();
    }

    public static void reportStickerName(String name) {
        getTranslator("sticker_name_c").
                addParam("eb_key1", name).send();
    }

    public static void reportCompareButton(String from) {
        // The event name strings are sent exactly as written, so editing one changes which event
        // is recorded; the picture report below works the same way.
        getTranslator("campare_botton_c").
                addParam("eb_key1", from).send();
    }

    public static void reportComparePicture(String from) {
        getTranslator("campare_picture_c").
                addParam("eb_key1", from).send();
    }
}
