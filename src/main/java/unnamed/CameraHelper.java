package unnamed;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.location.Location;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.app.OneApplication;
import com.selnorex.utils.BitmapUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Camera and GL capabilities of the device, the file a new picture goes to, and its MediaStore
 * entry.
 */
public class CameraHelper {
    private static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * null until the GL extensions have been read once.
     */
    private static Boolean oesSupported;

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Whether cameraId names a camera whose info can be read.
     */
    public static boolean hasCamera(int cameraId) {
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return false;
        }
        try {
            Camera.getCameraInfo(cameraId, new Camera.CameraInfo());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isFrontFacing(int cameraId) {
        if (!hasCamera(cameraId)) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * The GPU preview needs OpenGL ES 2.0.
     */
    public static boolean isGpuSupported() {
        ActivityManager am = (ActivityManager) OneApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 0x20000;
    }

    /**
     * Whether GL can sample the camera's external texture (GL_OES_EGL_image_external). The
     * extensions are read once from a temporary ES 2.0 context.
     */
    public static synchronized boolean isOesSupported() {
        if (oesSupported == null) {
            String extensions = queryGlExtensions();
            oesSupported = extensions != null && extensions.contains("GL_OES_EGL_image_external");
        }
        return oesSupported;
    }

    private static String queryGlExtensions() {
        final EGL10 egl = (EGL10) EGLContext.getEGL();
        final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);

        // 4 is EGL_OPENGL_ES2_BIT
        final int[] configAttr = {EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE};
        final EGLConfig[] config = new EGLConfig[1];
        final int[] numConfig = new int[1];
        egl.eglChooseConfig(display, configAttr, config, 1, numConfig);
        if (numConfig[0] == 0) {
            egl.eglTerminate(display);
            return null;
        }

        final int[] surfaceAttrs = {EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE};
        final EGLSurface surface = egl.eglCreatePbufferSurface(display, config[0], surfaceAttrs);
        // 0x3098 is EGL_CONTEXT_CLIENT_VERSION
        final int[] contextAttrs = {0x3098, 2, EGL10.EGL_NONE};
        final EGLContext context = egl.eglCreateContext(display, config[0], EGL10.EGL_NO_CONTEXT,
                contextAttrs);

        egl.eglMakeCurrent(display, surface, surface, context);
        String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);

        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
        return extensions;
    }

    /**
     * A picture size with a side beyond the GL texture limit cannot go through the filters. An
     * unknown limit (0) rejects nothing.
     */
    public static boolean isUnsupportedSize(Camera.Size size) {
        int max = BitmapUtils.getMaxTextureSize();
        return max > 0 && (size.width > max || size.height > max);
    }

    /**
     * A video size larger than the highest camcorder profile of the first camera with that facing
     * cannot be recorded.
     */
    public static boolean isUnsupportedVideoSize(Camera.Size size, boolean front) {
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == wanted) {
                if (!CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_HIGH)) {
                    return false;
                }
                CamcorderProfile high = CamcorderProfile.get(id, CamcorderProfile.QUALITY_HIGH);
                return size.width * size.height > high.videoFrameWidth * high.videoFrameHeight;
            }
        }
        return false;
    }

    /**
     * A new file in DCIM/Camera named by the current time: type 1 (image) gives IMG_*.jpg. null for
     * other types or when the folder cannot be made.
     */
    public static File getOutputMediaFile(int type) {
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + time + ".jpg");
    }

    /**
     * Registers a written picture file with MediaStore. date is in milliseconds; location may be
     * null. Returns the new content Uri, or null if the insert failed.
     */
    public static Uri insertImage(Context context, File file, String mimeType, long date,
                                  Location location, int orientation, int width, int height) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, date / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, date / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        // From Android 10 the provider keeps the file path itself and refuses it as a value; the
        // row then leads to the file through its folder under external storage and its name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        } else {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, file.getParent().substring(root.length() + 1) + "/");
        }
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        ContentResolver resolver = context.getContentResolver();
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
