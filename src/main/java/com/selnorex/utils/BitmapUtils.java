/*
 * Decodes images from content URIs, byte arrays and resources into bitmaps sized to fit memory,
 * canvas and GL texture limits, and adds matrix helpers to rotate, flip and fit bitmaps. The URI
 * and byte-array decoders work in two passes. The first pass reads only the bounds. The code then
 * combines getMemoryScale, scaleToMaxArea and, optionally, clampScale into one area ratio. That
 * ratio becomes a power-of-two inSampleSize plus a density ratio that finishes the scaling in a
 * second decode. scaleToMaxArea calls getMaxTextureSize, which keeps its first result in a static
 * field, so later calls skip the EGL or GLES query.
 */
package com.selnorex.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES10;

import com.app.OneApplication;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class BitmapUtils {

    /**
     * The max value of texture size. The default value depends on the device
     * and device driver.
     */
    private static int maxTextureSize = -1;

    /**
     * Calculates the best sample size, where
     * w' = w / sampleSize
     * h' = h / sampleSize
     * w' * h' = max
     */
    public static Bitmap decodeUriScaled(Context context, Uri uri, boolean clampSize,
                                         boolean makeEven, int degrees, int cacheNumber) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // This pass fills only outWidth and outHeight. The stream is consumed by it, so the
            // URI is opened again for the real decode.
            options.inJustDecodeBounds = true;
            ContentResolver resolver = context.getContentResolver();
            InputStream boundsStream = resolver.openInputStream(uri);
            try {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } finally {
                if (boundsStream != null) {
                    boundsStream.close();
                }
            }
            // Returns null when the bounds pass was cancelled or found no decodable image, which
            // shows up as a non-positive width or height.
            if (options.mCancel) {
                return bitmap;
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return bitmap;
            }
            // Multiplying the height by cacheNumber shares the memory budget among that many
            // copies. With 4000x3000, cacheNumber 2 and a 256 MiB heap, that is 96,000,000 bytes
            // against 26,843,545, giving a scale of about 3.58.
            float scale = getMemoryScale(options.outWidth, options.outHeight * cacheNumber);
            scale = scaleToMaxArea(options.outWidth, options.outHeight, scale);
            if (clampSize) {
                // Clamping can only raise the scale, and it limits the decoded area to a multiple
                // of the screen area.
                scale = clampScale(options.outWidth, options.outHeight, scale);
            }

            int sampleSize = 1;
            // Finds the smallest power of two whose square reaches the area ratio. With scale 10
            // the loop goes 1, 2, 4 and stops, because 16 >= 10.
            while (Math.pow(sampleSize, 2) < (scale / 1.0)) {
                sampleSize *= 2;
            }
            // Without clamping, the sample size is dropped one step, here from 4 to 2. The decoder
            // then subsamples less and leaves more of the shrink to the density scaling below.
            if (sampleSize != 1 && !clampSize) {
                sampleSize /= 2;
            }

            Resources resources = context.getResources();
            int densityDpi = resources.getDisplayMetrics().densityDpi;
            options.inScaled = true;
            // The density ratio finishes the scaling, so the total linear factor is about
            // 1/sqrt(scale) whatever the sample size. With scale 10, sample size 4 and 480 dpi,
            // inDensity is 379, so 1/4 x 480/379 is about 0.316.
            options.inDensity = (int) (densityDpi
                    * Math.sqrt((scale / 1.0) / Math.pow(sampleSize, 2)));
            // If the product truncates to zero, inDensity falls back to the screen density, so no
            // density scaling is applied.
            if (options.inDensity == 0) {
                options.inDensity = densityDpi;
            }
            options.inTargetDensity = densityDpi;
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            InputStream decodeStream = resolver.openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(decodeStream, null, options);
            } finally {
                if (decodeStream != null) {
                    decodeStream.close();
                }
            }
            // Drops a trailing odd column or row by drawing onto a bitmap one pixel smaller. For
            // example, 1001x750 becomes 1000x750, and the last column is lost.
            if (makeEven && bitmap != null
                    && (bitmap.getWidth() % 2 > 0 || bitmap.getHeight() % 2 > 0)) {
                int newW = (bitmap.getWidth() % 2 > 0) ? bitmap.getWidth() - 1 : bitmap.getWidth();
                int newH = (bitmap.getHeight() % 2 > 0) ? bitmap.getHeight() - 1 : bitmap
                        .getHeight();
                // keep the decoded bitmap as the result until the copy is complete
                Bitmap evenBitmap = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(evenBitmap);
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap = evenBitmap;
                System.gc();
            }
            if (degrees != 0 && bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                Matrix matrix = new Matrix();
                // Rotates about the centre. createBitmap sizes the output to the rotated bounds,
                // so 90 or 270 degrees swaps width and height.
                matrix.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                Bitmap oldBitmap = bitmap;
                bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(),
                        oldBitmap.getHeight(), matrix, false);
                System.gc();
            }
            return bitmap;
        } catch (Throwable e) {
            // Throwable also catches OutOfMemoryError. The method then returns the last bitmap
            // assigned, for example the decoded but unrotated one if the rotation step failed.
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeUriDefault(Context context, Uri uri, boolean clampSize, boolean makeEven) {
        // No rotation, and the whole memory budget goes to a single copy.
        return decodeUriScaled(context, uri, clampSize, makeEven, 0, 1);
    }

    public static Bitmap decodeUriRotated(Context context, Uri uri, int degrees, int cacheNumber) {
        // Always clamps to the screen-based area and trims to even dimensions.
        return decodeUriScaled(context, uri, true, true, degrees, cacheNumber);
    }

    /**
     * Runs the same pipeline as decodeUriScaled, with a fresh ByteArrayInputStream over the same
     * array for each pass. It never clamps, always halves a sample size above 1, and returns null
     * on any failure.
     */
    public static Bitmap decodeByteArray(Context context, byte[] data) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
            if (options.mCancel) {
                return bitmap;
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return bitmap;
            }
            float scale = getMemoryScale(options.outWidth, options.outHeight);
            scale = scaleToMaxArea(options.outWidth, options.outHeight, scale);

            int sampleSize = 1;
            while (Math.pow(sampleSize, 2) < (scale / 1.0)) {
                sampleSize *= 2;
            }

            if (sampleSize != 1) {
                sampleSize /= 2;
            }

            Resources resources = context.getResources();
            int densityDpi = resources.getDisplayMetrics().densityDpi;
            options.inScaled = true;
            options.inDensity = (int) (densityDpi
                    * Math.sqrt((scale / 1.0) / Math.pow(sampleSize, 2)));
            if (options.inDensity == 0) {
                options.inDensity = densityDpi;
            }
            options.inTargetDensity = densityDpi;
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap transformBitmap(Bitmap bitmap, float rotation, boolean horizontal, boolean vertical) {
        // With nothing to do, the same instance is returned, so callers must not assume they got a
        // copy.
        if (rotation == 0 && !horizontal && !vertical) {
            return bitmap;
        }
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix m = new Matrix();
            // The transforms apply in order: rotation, then horizontal flip, then vertical flip.
            // createBitmap sizes the result to the transformed bounds, so the pivot and the
            // negative scales do not push the image off the output. Filtering is on.
            if (rotation != 0) {
                m.postRotate(rotation, 0.5f, 0.5f);
            }
            if (horizontal) {
                m.postScale(-1, 1);
            }
            if (vertical) {
                m.postScale(1, -1);
            }
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
            // The source is not recycled here, so the caller still owns both bitmaps.
            if (result != bitmap) {
                System.gc();
            }
            return result;
        } catch (Throwable throwable) {
            // Returns null on failure, for example out of memory.
            System.gc();
        }
        return null;
    }

    public static float getMemoryScale(int w, int h) {
        // Counts 4 bytes per ARGB_8888 pixel against a tenth of the maximum heap. 4000x3000 gives
        // 48,000,000 bytes. Against a 256 MiB heap (26,843,545 bytes) the scale is about 1.79.
        // Within budget it returns 1.
        int byteCount = w * h * 4;
        long size = Runtime.getRuntime().maxMemory() / 10;
        if (byteCount > size) {
            return (float) (1.0 * byteCount / (double) size);
        }
        return 1;
    }

    private static float clampScale(int w, int h, float scale) {
        float screenWidth = DisplayUtils.getScreenWidth(OneApplication.getAppContext());
        float screenHeight = DisplayUtils.getScreenHeight(OneApplication.getAppContext());
        // The clamp area is the screen area times 2.25, or times 1.0 when DeviceUtil.isLowEnd() is
        // true. On a 1080x1920 screen that is 4,665,600 pixels. A 12,000,000-pixel image at scale
        // 1.79 is still 6.7M pixels, so the scale becomes about 2.57.
        float mageIndex = DeviceUtil.isLowEnd() ? 1.0f : 1.5f;
        float clampArea = screenHeight * mageIndex * screenWidth * mageIndex;
        if ((w * h) / scale < clampArea) {
            return scale;
        }
        return (w * h) / clampArea;
    }

    /**
     * Only scales down the image if maximum texture size and canvas maximum
     * bitmap size are exceeded. Return the scale.
     */
    private static float scaleToMaxArea(int w, int h, float scale) {
        Canvas testCanvas = new Canvas();
        int MF = 8;
        int canvasMaxWidth = testCanvas.getMaximumBitmapWidth() / MF;
        int canvasMaxHeight = testCanvas.getMaximumBitmapHeight() / MF;
        // The limit is the smallest of canvas maximum width / 8, canvas maximum height / 8 and the
        // GL texture size. The GL value is used only when it is positive.
        int max = getMaxTextureSize();
        int maxSize;
        if (max > 0) {
            maxSize = Math.min(Math.min(canvasMaxWidth, canvasMaxHeight), max);
        } else {
            maxSize = Math.min(canvasMaxWidth, canvasMaxHeight);
        }
        max = maxSize * maxSize;
        int wh = w * w;
        int hh = h * h;
        // When a side exceeds maxSize after scaling, the scale is recomputed from the longer side.
        // For example, w 8192 with maxSize 4096 gives ssi 2 and scale 4, so each side is halved.
        if (wh / scale >= max || hh / scale > max) {
            float scaleW = 1.0f * w / maxSize;
            float scaleH = 1.0f * h / maxSize;
            float ssi = Math.max(scaleW, scaleH);
            scale = ssi * ssi;
        }
        return scale;
    }

    /**
     * Get the max texture size of GL. Some devices have strict limit on this.
     *
     * @return the max width and height of OpenGL texture, which is used in
     * upload, resize etc.
     */
    public static int getMaxTextureSize() {
        // -1 marks a value not yet queried. Any other result, including 0, is returned as is from
        // then on.
        if (maxTextureSize != -1) {
            return maxTextureSize;
        }
        // From Lollipop on, a temporary EGL context is created for the query. Earlier versions
        // query whatever GL context is current on the calling thread.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            maxTextureSize = queryMaxTextureSizeEgl();
            return maxTextureSize;
        } else {
            maxTextureSize = queryMaxTextureSizeGles();
            return maxTextureSize;
        }
    }

    private static int queryMaxTextureSizeGles() {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    private static int queryMaxTextureSizeEgl() {

        // glGetIntegerv needs a current context, so this builds a 64x64 pbuffer surface with a
        // GLES 1 context and makes it current.
        final EGL10 egl = (EGL10) EGLContext.getEGL();
        final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);

        final int[] configAttr = {EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE};
        final EGLConfig[] config = new EGLConfig[1];
        final int[] numConfig = new int[1];
        egl.eglChooseConfig(display, configAttr, config, 1, numConfig);
        final EGLConfig configStandard = config[0];

        final int[] surfaceAttrs = {EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE};
        final EGLSurface surface = egl.eglCreatePbufferSurface(display, configStandard,
                surfaceAttrs);

        final int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL14.EGL_NONE};
        final EGLContext context = egl.eglCreateContext(display, configStandard, EGL10.EGL_NO_CONTEXT,
                contextAttributes);

        egl.eglMakeCurrent(display, surface, surface, context);

        final int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // The context is unbound before the surface and context are destroyed and the display is
        // terminated.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);

        return maxSize[0];
    }

    public static Bitmap decodeResourceScaled(Resources res, int id, int outWidth, int outHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only bounds. This gives calculateInSampleSize the raw size before
        // the real decode.
        BitmapFactory.decodeResource(res, id, options);
        options.inSampleSize = calculateInSampleSize(options, outWidth, outHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Picks the largest power of two that keeps both dimensions at or above the request.
            // For 4000x3000 with a request of 1000x750, the halves are 2000x1500, and the sample
            // size stops at 2 because 1500/2 is not > 750, so the decode is 2000x1500.
            while (halfHeight / inSampleSize > reqHeight
                    && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static void adjustRectToBitmap(Bitmap bitmap, RectF frameRect, RectF itemBounds) {
        itemBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Matrix itemMatrix = new Matrix();
        // A ratio of 0 means the bitmap already covers the frame on that axis. Taking the max with
        // 1 means the bitmap is only ever scaled up.
        float itemScaleToFrameX = itemBounds.width() < frameRect.width() ? frameRect.width() * 1.0f / itemBounds.width() : 0;
        float itemScaleToFrameY = itemBounds.height() < frameRect.height() ? frameRect.height() * 1.0f / itemBounds.height() : 0;
        float itemScaleIndex = 1.0f;
        itemScaleIndex = Math.max(itemScaleIndex, itemScaleToFrameX);
        itemScaleIndex = Math.max(itemScaleIndex, itemScaleToFrameY);
        itemMatrix.postScale(itemScaleIndex, itemScaleIndex);
        itemMatrix.mapRect(itemBounds);
        // Centres the overflow by shifting up and left by half of it. A 100x200 bitmap in a
        // 300x300 frame scales by 3 to 300x600 and shifts up 150.
        if (itemBounds.bottom > frameRect.height()) {
            itemBounds.offset(0, -(itemBounds.bottom - frameRect.height()) / 2);
        }
        if (itemBounds.right > frameRect.width()) {
            itemBounds.offset(-(itemBounds.right - frameRect.width()) / 2, 0);
        }
    }
}
