/*
 * Base for items drawn onto a Canvas: holds an optional bounds Rect, null until set, and leaves
 * update and draw to subclasses.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class BoundedDrawable {
    private Rect bounds = null;

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public abstract void update();
    public abstract void draw(Canvas canvas);
}
