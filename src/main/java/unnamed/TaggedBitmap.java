/*
 * Bitmap holder that also carries a string tag and an integer index, both set once at
 * construction.
 */
package unnamed;

import android.graphics.Bitmap;

public class TaggedBitmap extends BitmapHolder {
    private  String tag;

    public int getIndex() {
        return index;
    }

    private int index;

    public TaggedBitmap(Bitmap bitmap, String tag, int index) {
        super(bitmap);
        this.tag = tag;
        this.index =index;
    }

    public String getTag() {
        return tag;
    }
}
