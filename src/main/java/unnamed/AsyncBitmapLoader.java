/*
 * Decodes drawable resources on one background HandlerThread, created with the first instance, and
 * hands results back on the main thread. loadImage tags the ImageView with a key built from
 * resource id and size before posting the decode. The bitmap is applied only if the view still
 * carries that key, so a view rebound to another image keeps the newer one. loadBitmap decodes at
 * full size and reports success or failure to a callback.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ImageView;

import com.almevio.camera.R;
import com.selnorex.utils.BitmapUtils;
import com.selnorex.utils.ThreadHelper;

public class AsyncBitmapLoader {

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);
        void onFailed();
    }

    /**
     * Created by the first getInstance call; its constructor starts the worker thread.
     */
    private static AsyncBitmapLoader instance;

    private HandlerThread handlerThread = new HandlerThread(AsyncBitmapLoader.class.getName());
    private Handler handler;

    private AsyncBitmapLoader() {
        handlerThread.start();
        // start() must come first, since getLooper() returns null for a thread that is not alive;
        // all posted tasks then run one at a time in posting order.
        handler = new Handler(handlerThread.getLooper());
    }

    public static synchronized AsyncBitmapLoader getInstance() {
        if (instance == null) {
            instance = new AsyncBitmapLoader();
        }
        return instance;
    }

    /**
     * For resId 5 at 100x200 this gives "[5#&#100#&#200]", so two requests match only when all
     * three values are equal.
     */
    private static String buildTag(int resId, int width, int height) {
        return "[" + resId
                + "#&#" + width
                + "#&#" + height
                + "]";
    }

    public static void loadImage(final ImageView imageView, final Resources resources, final int resId, final int width, final int height) {
        if (imageView == null) {
            return;
        }

        imageView.setTag(R.id.glide_tag1, buildTag(resId, width, height));

        getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtils.decodeResourceScaled(resources, resId, width, height);
                // A failed decode leaves the view as it is and reports nothing.
                if (bitmap == null) {
                    return;
                }

                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        Object tag = imageView.getTag(R.id.glide_tag1);
                        if (tag != null && tag instanceof String) {
                            // Skips the bitmap when a later loadImage call re-tagged the view with
                            // different arguments.
                            if (tag.equals(buildTag(resId, width, height))) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    public static void loadBitmap(final LoadCallback callback, final Resources resources, final int resId) {
        getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
                if (bitmap != null) {
                    ThreadHelper.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(bitmap);
                        }
                    });
                } else {
                    // Failure is also delivered on the main thread.
                    ThreadHelper.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed();
                        }
                    });
                }
            }
        });
    }

}
