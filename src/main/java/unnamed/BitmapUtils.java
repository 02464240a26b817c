/*
 * Draws a Drawable into a new Bitmap at its intrinsic size times a scale. It returns null instead
 * of failing when there is nothing to draw or memory runs out.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    public static Bitmap drawableToBitmap(Drawable drawable, float scale) {
        if (drawable == null) return null;
        // The cast truncates: a 10x10 drawable at scale 0.15 gives 1x1, while scale 0.05 gives 0x0
        // and returns null. Drawables with no intrinsic size report -1 and also return null.
        int minimumWidth = (int) (drawable.getIntrinsicWidth() * scale);
        int minimumHeight = (int) (drawable.getIntrinsicHeight() * scale);
        if (minimumWidth <= 0 || minimumHeight <= 0) {
            return null;
        }
        Bitmap drawable2Bitmap;
        try {
            // -1 is PixelFormat.OPAQUE, so only fully opaque drawables get RGB_565, which has no
            // alpha.
            drawable2Bitmap = Bitmap.createBitmap(minimumWidth, minimumHeight, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (drawable2Bitmap == null) return null;
        Canvas canvas = new Canvas(drawable2Bitmap);
        drawable.setBounds(0, 0, minimumWidth, minimumHeight);
        drawable.draw(canvas);
        return drawable2Bitmap;
    }
}
