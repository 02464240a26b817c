/*
 * Exposes a held bitmap as an AdInstance whose width and height are the bitmap's pixel size.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A sticker drawn from a bitmap, stretched over its frame.
 */
public class BitmapHolder extends AdInstance {
    private Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Width and height are read from the current bitmap on every call, so replacing it here
     * changes them at once.
     */
    protected void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }
}
