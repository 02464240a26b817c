package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import com.app.OneApplication;

/**
 * Camera choices kept across launches (camera id, size mode, flash, timer, shutter sound) and a
 * few values of the running camera screen.
 */
public class CameraSettings {
    private static final String PREFS_NAME = "camera_settings";
    private static final String KEY_CAMERA_ID = "camera_id";
    private static final String KEY_RATIO = "ratio";
    private static final String KEY_FLASH_MODE = "flash_mode";
    private static final String KEY_TIMER_MODE = "timer_mode";
    private static final String KEY_SHUTTER_SOUND = "shutter_sound";
    private static final String KEY_GPU_PREFERRED = "gpu_preferred";
    private static final String KEY_SAVE_MIRRORED = "save_mirrored";

    /**
     * Width over height of the screen, set by CameraActivity.
     */
    private static float screenRatio;
    /**
     * True while the camera screen runs over the lock screen.
     */
    private static boolean secureCapture;
    private static boolean capturing;

    /**
     * Flash modes by index: the platform value for the camera and the name shown in reports.
     */
    public static class FlashModes {
        public static final String[] values = {
                Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_ON,
                Camera.Parameters.FLASH_MODE_AUTO,
                Camera.Parameters.FLASH_MODE_TORCH
        };
        public static final String[] names = {"off", "on", "auto", "torch"};
    }

    private static SharedPreferences prefs() {
        return OneApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getCameraId() {
        return prefs().getInt(KEY_CAMERA_ID, 0);
    }

    public static void setCameraId(int cameraId) {
        prefs().edit().putInt(KEY_CAMERA_ID, cameraId).apply();
    }

    /**
     * Picture size mode: 0 is 3:4, 1 is 1:1, 2 is full screen.
     */
    public static int getRatio() {
        return prefs().getInt(KEY_RATIO, 0);
    }

    public static void setRatio(int ratio) {
        prefs().edit().putInt(KEY_RATIO, ratio).apply();
    }

    /**
     * Index into FlashModes.
     */
    public static int getFlashMode() {
        return prefs().getInt(KEY_FLASH_MODE, 0);
    }

    public static void setFlashMode(int flashMode) {
        prefs().edit().putInt(KEY_FLASH_MODE, flashMode).apply();
    }

    /**
     * Countdown before a shot: 0 off, 1 three seconds, 2 five seconds, 3 ten seconds.
     */
    public static int getTimerMode() {
        return prefs().getInt(KEY_TIMER_MODE, 0);
    }

    public static void setTimerMode(int timerMode) {
        prefs().edit().putInt(KEY_TIMER_MODE, timerMode).apply();
    }

    public static boolean isShutterSoundEnabled() {
        return prefs().getBoolean(KEY_SHUTTER_SOUND, true);
    }

    public static void setShutterSoundEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_SHUTTER_SOUND, enabled).apply();
    }

    public static boolean isGpuPreferred() {
        return prefs().getBoolean(KEY_GPU_PREFERRED, true);
    }

    /**
     * Whether front-camera pictures are saved mirrored, as the preview shows them.
     */
    public static boolean isSaveMirrored() {
        return prefs().getBoolean(KEY_SAVE_MIRRORED, true);
    }

    public static void setScreenRatio(float ratio) {
        screenRatio = ratio;
    }

    /**
     * Height over width of the camera sizes the current mode wants: the screen's shape for full
     * screen, 4:3 (0.75) otherwise, since 1:1 is cut from a 4:3 picture.
     */
    public static float getCameraRatio() {
        return getRatio() == 2 ? screenRatio : 0.75f;
    }

    public static void setSecureCapture(boolean secure) {
        secureCapture = secure;
    }

    public static boolean isCapturing() {
        return capturing;
    }
}
