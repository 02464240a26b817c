/*
 * Draws a path with its paint, clipped to a fixed rectangle; update() drops both, after which
 * draw() does nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class ClipPathDrawable extends BoundedDrawable {

  private Paint paint = null;
  private Path path = null;
  private RectF bounds2;

  public ClipPathDrawable(RectF rf, Path path, Paint paint, Rect rect) {

    this.bounds2 = rf;
    this.paint = paint;
    this.path = path;
    this.setBounds(rect);
  }

  @Override public void draw(Canvas canvas) {

    if (path == null || paint == null) {
      return;
    }

    // save and restore undo the clip, so later drawing on the same canvas is not clipped.
    canvas.save();
    canvas.clipRect(bounds2);
    canvas.drawPath(path, paint);
    canvas.restore();
  }

  @Override public void update() {

    this.path = null;
    this.paint = null;
  }
}
