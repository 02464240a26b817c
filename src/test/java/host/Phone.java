package host;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host stand-ins for what a phone gives and Robolectric lacks, named in robolectric.properties so
 * that every run has them: GL answers as a phone with OpenGL ES 2.0 does (EGL: the EGLContext
 * stand-in), external storage has one root, the camera hands a JPEG drawn at its picture size, and a surface view reports its
 * surface once its window shows.
 */
public final class Phone {

    /** The texture size limit and the extensions a common GL ES 2.0 phone reports. */
    static final int MAX_TEXTURE_SIZE = 4096;
    static final String GL_EXTENSIONS = "GL_OES_EGL_image_external GL_OES_texture_npot";

    private Phone() {
    }

    @Implements(GLES10.class)
    public static class Gles10 {
        @Implementation
        protected static void glGetIntegerv(int name, int[] params, int offset) {
            params[offset] = name == GLES10.GL_MAX_TEXTURE_SIZE ? MAX_TEXTURE_SIZE : 0;
        }
    }

    @Implements(GLES20.class)
    public static class Gles20 extends ShadowGLES20 {
        @Implementation
        protected static String glGetString(int name) {
            return name == GLES20.GL_EXTENSIONS ? GL_EXTENSIONS : "";
        }
    }

    /** One external storage root, as on a phone: the public folders lie under it. */
    @Implements(Environment.class)
    public static class Storage extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStorageDirectory() {
            return getExternalStoragePublicDirectory(null);
        }
    }

    /** The device configuration reports GL ES 2.0. */
    @Implements(ActivityManager.class)
    public static class Activities extends ShadowActivityManager {
        @Implementation
        @Override
        protected ConfigurationInfo getDeviceConfigurationInfo() {
            ConfigurationInfo info = super.getDeviceConfigurationInfo();
            info.reqGlEsVersion = 0x20000;
            return info;
        }
    }

    /**
     * A back camera (id 0) and a front one (id 1), turned as on most phones; a shot is a JPEG of
     * the picture size in the parameters, a grey gradient with a red mark.
     */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        @Implementation
        protected static int getNumberOfCameras() {
            return 2;
        }

        @Implementation
        protected static void getCameraInfo(int id, Camera.CameraInfo info) {
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            Camera.Size size = getParameters().getPictureSize();
            Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            Paint paint = new Paint();
            for (int y = 0; y < size.height; y += 8) {
                int grey = 64 + 128 * y / size.height;
                paint.setColor(Color.rgb(grey, grey, grey));
                canvas.drawRect(0, y, size.width, y + 8, paint);
            }
            paint.setColor(Color.RED);
            canvas.drawCircle(size.width / 2f, size.height / 2f, Math.min(size.width, size.height) / 4f, paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, null);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(out.toByteArray(), null);
            }
        }
    }

    @Implements(SurfaceView.class)
    public static class Surface extends ShadowSurfaceView {
        @Implementation
        @Override
        protected void onAttachedToWindow() {
            reportWhenShown(realView, getFakeSurfaceHolder());
        }
    }

    @Implements(GLSurfaceView.class)
    public static class GlSurface extends ShadowGLSurfaceView {
        @Implementation
        protected void onAttachedToWindow() {
            reportWhenShown(realView, getFakeSurfaceHolder());
        }
    }

    /**
     * As on a phone, a shown surface view gets its surface after the first layout. A GLSurfaceView's
     * own GL thread is not told: it would render through a real EGL window surface.
     */
    static void reportWhenShown(View view, ShadowSurfaceView.FakeSurfaceHolder holder) {
        view.post(() -> {
            if (view.isShown()) {
                for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                    if (callback != view) {
                        callback.surfaceCreated(holder);
                        callback.surfaceChanged(holder, holder.getRequestedFormat(), view.getWidth(), view.getHeight());
                    }
                }
            }
        });
    }
}
