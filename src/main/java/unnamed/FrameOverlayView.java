/*
 * Draws an on-canvas overlay element. Its content is rotated and scaled about the frame's centre
 * and then painted by a subclass through drawContent. With withFrame set, a rectangular outline
 * and handle icons are drawn on top, rotated but not scaled. All drawables and the paint are built
 * once in the constructor. The side and bottom handle icons are rotated copies of the frame label
 * bitmap. The frame, rotation, scale, handle rectangles and which handles exist all come from the
 * inherited getters.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.almevio.camera.R;
import com.app.OneApplication;
import com.selnorex.utils.DisplayUtils;

public abstract class FrameOverlayView extends AdInstance {
  private Bitmap frameBitmap;
  private Drawable frameDrawable;
  private Drawable dragDrawable;
  private Drawable deleteDrawable;
  private Drawable symmetryDrawable;
  private Drawable transparencyDrawable;
  private Drawable rotateCwDrawable;
  private Drawable rotateCcwDrawable;
  private Drawable rotate180Drawable;
  private Resources resources;
  private Paint strokePaint;
  /**
   * Reused for the outline on every draw so drawing allocates no rectangle.
   */
  private RectF tempRect = new RectF();
  private Path path;
  /**
   * Rewritten at the start of each draw with the frame shifted into canvas-local coordinates, so
   * drawContent in a subclass can read it.
   */
  protected RectF frameRect;

  /**
   * The create methods are overridable and run from this constructor, before any subclass field
   * initialisers, so overrides must not rely on subclass state.
   */
  public FrameOverlayView() {
    initDrawables();
  }

  private void initDrawables() {
    dragDrawable = createDragDrawable();
    deleteDrawable = createDeleteDrawable();
    // Must run before the three rotate drawables, because it sets frameBitmap, which they copy.
    frameDrawable = createFrameDrawable();
    rotateCcwDrawable = createRotateCcwDrawable();
    rotateCwDrawable = createRotateCwDrawable();
    rotate180Drawable = createRotate180Drawable();
    transparencyDrawable = createTransparencyDrawable();
    symmetryDrawable = createSymmetryDrawable();
    strokePaint = createStrokePaint();
    path = new Path();
    frameRect = new RectF();
  }

  /**
   * Lazily caches the application's Resources. Synchronisation keeps concurrent first calls from
   * racing on the field.
   */
  public synchronized Resources getResources() {
    if (resources == null) {
      resources = OneApplication.getAppContext().getResources();
    }
    return resources;
  }

  private Drawable createFrameDrawable() {
    frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_frame_icon_label);
    return new BitmapDrawable(getResources(), frameBitmap);
  }

  private Drawable createRotateCcwDrawable() {
    // BitmapFactory returns null when the resource cannot be decoded. The launcher icon then
    // stands in so the handle still has a drawable.
    if (frameBitmap == null) {
      return getResources().getDrawable(R.mipmap.ic_launcher);
    }
    Matrix matrix = new Matrix();
    //逆时针90度旋转
    matrix.setRotate(-90, frameBitmap.getWidth() / 2, frameBitmap.getHeight() / 2);
    // createBitmap sizes the output to the transformed bounds, so a 90° turn swaps the sides. A
    // 40×20 label becomes 20×40.
    Bitmap bmp2 = Bitmap.createBitmap(frameBitmap, 0, 0, frameBitmap.getWidth(),
        frameBitmap.getHeight(), matrix, false);
    return new BitmapDrawable(getResources(), bmp2);
  }

  private Drawable createRotateCwDrawable() {
    if (frameBitmap == null) {
      return getResources().getDrawable(R.mipmap.ic_launcher);
    }
    Matrix matrix = new Matrix();
    //顺时针90度旋转
    matrix.setRotate(90, frameBitmap.getWidth() / 2, frameBitmap.getHeight() / 2);
    Bitmap bmp2 = Bitmap.createBitmap(frameBitmap, 0, 0, frameBitmap.getWidth(),
        frameBitmap.getHeight(), matrix, false);
    return new BitmapDrawable(getResources(), bmp2);
  }

  private Drawable createRotate180Drawable() {
    if (frameBitmap == null) {
      return getResources().getDrawable(R.mipmap.ic_launcher);
    }
    Matrix matrix = new Matrix();
    //旋转180度
    matrix.setRotate(180, frameBitmap.getWidth() / 2, frameBitmap.getHeight() / 2);
    Bitmap bmp2 = Bitmap.createBitmap(frameBitmap, 0, 0, frameBitmap.getWidth(),
        frameBitmap.getHeight(), matrix, false);
    return new BitmapDrawable(getResources(), bmp2);
  }

  /**
   * A stroke style makes drawOutline paint only the rectangle's edge. The width is converted from
   * density-independent units so the line keeps its size across screens.
   */
  protected Paint createStrokePaint() {
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(0xCCFFFFFF);
    paint.setStrokeWidth(DisplayUtils.dpToPx(OneApplication.getAppContext(), 1.33f));
    return paint;
  }

  protected Drawable createDragDrawable() {
    return getResources().getDrawable(R.drawable.icon_frame_drag);
  }

  protected Drawable createDeleteDrawable() {
    return getResources().getDrawable(R.drawable.icon_frame_delete);
  }

  protected Drawable createTransparencyDrawable() {
    return getResources().getDrawable(R.drawable.icon_frame_transparency);
  }

  protected Drawable createSymmetryDrawable() {
    return getResources().getDrawable(R.drawable.icon_frame_symmetry);
  }

  /**
   * rect gives the canvas origin in frame coordinates: a frame left of 150 with rect.left 100
   * becomes frameRect.left 50. clip, when given, limits both passes.
   */
  public void draw(Canvas canvas, Rect rect, RectF clip, boolean withFrame) {
    if (withFrame) {
      final RectF targetRect = getFrame();
      frameRect.left = targetRect.left - rect.left;
      frameRect.top = targetRect.top - rect.top;
      frameRect.right = targetRect.right - rect.left;
      frameRect.bottom = targetRect.bottom - rect.top;
      // 1.先绘制内容
      int i = canvas.save();
      if (clip != null) {
        canvas.clipRect(clip);
      }
      canvas.rotate(getRotation(), frameRect.centerX(), frameRect.centerY());
      canvas.scale(getScaleX(), getScaleY(), frameRect.centerX(), frameRect.centerY());
      drawContent(canvas, rect, clip, withFrame);
      canvas.restoreToCount(i);
      // 2.再绘制轮廓和边框
      final RectF dragRect = getBottomRightHandle();
      RectF deleteRect = getTopLeftHandle();
      RectF transparencyRect = getBottomLeftHandle();
      RectF symmetryRect = getTopRightHandle();
      RectF rotateCcw = getLeftHandle();
      RectF rotateCw = getRightHandle();
      RectF frame = getTopHandle();
      RectF rotate180 = getBottomHandle();
      // Only rotation is applied to this pass, so handle icons keep their size while the content
      // scales.
      int j = canvas.save();
      if (clip != null) {
        canvas.clipRect(clip);
      }

      canvas.rotate(getRotation(), frameRect.centerX(), frameRect.centerY());

      // The outline runs from the centre of the top-left handle to the centre of the bottom-right
      // handle.
      tempRect.set(deleteRect.centerX(), deleteRect.centerY(), dragRect.centerX(),
          dragRect.centerY());
      drawOutline(canvas, tempRect);
      // Handle bounds are shifted by rect like frameRect and truncated to whole pixels by the int
      // casts.
      dragDrawable.setBounds((int) (dragRect.left - rect.left), (int) (dragRect.top - rect.top),
          (int) (dragRect.right - rect.left), (int) (dragRect.bottom - rect.top));
      dragDrawable.draw(canvas);
      deleteDrawable.setBounds((int) (deleteRect.left - rect.left),
          (int) (deleteRect.top - rect.top), (int) (deleteRect.right - rect.left),
          (int) (deleteRect.bottom - rect.top));
      deleteDrawable.draw(canvas);


      // The drag and delete icons are always drawn. These remaining icons appear only when their
      // has-handle check is true.
      if (hasBottomLeftHandle()) {
        transparencyDrawable.setBounds((int) (transparencyRect.left - rect.left),
            (int) (transparencyRect.top - rect.top), (int) (transparencyRect.right - rect.left),
            (int) (transparencyRect.bottom - rect.top));
        transparencyDrawable.draw(canvas);
      }

      if (hasTopRightHandle()) {
        symmetryDrawable.setBounds((int) (symmetryRect.left - rect.left),
            (int) (symmetryRect.top - rect.top), (int) (symmetryRect.right - rect.left),
            (int) (symmetryRect.bottom - rect.top));
        symmetryDrawable.draw(canvas);
      }

      if (hasLeftHandle()) {
        rotateCcwDrawable.setBounds((int) (rotateCcw.left - rect.left),
            (int) (rotateCcw.top - rect.top), (int) (rotateCcw.right - rect.left),
            (int) (rotateCcw.bottom - rect.top));
        rotateCcwDrawable.draw(canvas);
      }

      if (hasRightHandle()) {
        rotateCwDrawable.setBounds((int) (rotateCw.left - rect.left),
            (int) (rotateCw.top - rect.top), (int) (rotateCw.right - rect.left),
            (int) (rotateCw.bottom - rect.top));
        rotateCwDrawable.draw(canvas);
      }
      if (hasTopHandle()) {
        frameDrawable.setBounds((int) (frame.left - rect.left), (int) (frame.top - rect.top),
            (int) (frame.right - rect.left), (int) (frame.bottom - rect.top));
        frameDrawable.draw(canvas);
      }
      if (hasBottomHandle()) {
        rotate180Drawable.setBounds((int) (rotate180.left - rect.left),
            (int) (rotate180.top - rect.top), (int) (rotate180.right - rect.left),
            (int) (rotate180.bottom - rect.top));
        rotate180Drawable.draw(canvas);
      }
      canvas.restoreToCount(j);
    } else {
      // In this branch the clip is set before save, so it stays on the canvas after this call
      // returns.
      if (clip != null) {
        canvas.clipRect(clip);
      }
      final RectF targetRect = getFrame();
      frameRect.left = targetRect.left - rect.left;
      frameRect.top = targetRect.top - rect.top;
      frameRect.right = targetRect.right - rect.left;
      frameRect.bottom = targetRect.bottom - rect.top;
      int i = canvas.save();
      canvas.rotate(getRotation(), frameRect.centerX(), frameRect.centerY());
      canvas.scale(getScaleX(), getScaleY(), frameRect.centerX(), frameRect.centerY());
      drawContent(canvas, rect, clip, withFrame);
      canvas.restoreToCount(i);
    }
  }

  protected void drawOutline(Canvas canvas, RectF rectF) {
    // The shared path is reset on every call so earlier outlines are not redrawn.
    path.reset();
    path.moveTo(rectF.left, rectF.top);
    path.lineTo(rectF.right, rectF.top);
    path.lineTo(rectF.right, rectF.bottom);
    path.lineTo(rectF.left, rectF.bottom);
    path.lineTo(rectF.left, rectF.top);
    path.close();
    canvas.drawPath(path, strokePaint);
  }

  /**
   * Called with the canvas already rotated and scaled about the frame centre and clipped when clip
   * is given. boundsRect is the same offset rect passed to draw.
   */
  protected abstract void drawContent(Canvas canvas, Rect boundsRect, RectF clip, boolean withFrame);
}
