/*
 * Slims or widens two regions of a photo, marked by movable left and right overlay layers, with a
 * mesh warp whose strength follows a SeekBar, and keeps an undo/redo list of adjustments. When a
 * drag starts, onStartTrackingTouch records a HistoryStep, cuts an un-rotated patch of the working
 * bitmap for each enabled side and builds a vertex grid plus per-vertex horizontal offsets.
 * onProgressChanged scales those offsets by the progress, warps the patch and paints it back onto
 * the working bitmap. redrawHistory rebuilds the working bitmap from the untouched original by
 * replaying steps up to historyIndex. setSourceBitmap must run first, because these methods use
 * canvas and sourceBitmap and only it assigns them.
 */
package com.almevio.module.edit.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.almevio.camera.R;
import com.almevio.module.additive.view.AdditiveView;
import com.selnorex.utils.DisplayUtils;

import java.util.Stack;

import unnamed.AdInstance;
import unnamed.StickerView;

public class ButtockAdjustView extends AdditiveView implements SeekBar.OnSeekBarChangeListener, BeautyAdjuster {

  /**
   * Minimum clipped patch width and height, in bitmap pixels. Passing it also guarantees at least
   * two mesh columns and rows, because the unclipped size is at least as large and is divided by
   * 20.
   */
  private static final float MIN_SIZE = 50f;
  /**
   * Caps on the mesh grid so large regions don't produce huge vertex arrays; a 30 by 30 grid holds
   * 2*31*31 = 1922 floats.
   */
  private static final int MAX_COLS = 30;
  private static final int MAX_ROWS = 30;

  private Paint meshPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * The CLEAR transfer mode erases the pixels it covers instead of painting colour; it is used to
   * drop the unwanted half of the right-side warp.
   */
  private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * Mesh state for the side last prepared, overwritten by both onStartTrackingTouch and
   * redrawHistory. Mesh arrays interleave x,y per vertex, deltas hold the x offset applied at
   * progress 50, and leftLeft/leftTop are the clipped patch origin in bitmap pixels.
   */
  private int leftCols, leftRows;
  private float[] leftMesh;
  private float[] leftDeltas;
  private int leftMeshSize;
  private int leftLeft, leftTop;
  private int rightCols, rightRows;
  private float[] rightMesh;
  private float[] rightDeltas;
  private int rightMeshSize;
  private int rightLeft, rightTop;

  private ImageLayer leftSide, rightSide;

  /**
   * True while drags should keep changing currentStep rather than push a new step.
   */
  private boolean pendingStep;

  /**
   * Draws into sourceBitmap, so everything painted here becomes the result bitmap.
   */
  private Canvas canvas;

  /**
   * originalBitmap is never drawn on and is the base for each replay; sourceBitmap is the mutable
   * working copy. cropBitmap and rightPatch are the un-rotated snapshots that the warps read from.
   */
  private Bitmap originalBitmap;
  private Bitmap sourceBitmap;
  private Bitmap cropBitmap;
  private Bitmap rightPatch;

  private boolean showOriginal;

  private Stack<HistoryStep> history = new Stack<>();
  /**
   * Index of the last applied step; -1 means no step is applied and only the original shows.
   */
  private int historyIndex = -1;
  private HistoryStep currentStep;

  private SeekBar seekBar;
  private Drawable multiFrameIcon, singleFrameIcon;

  public ButtockAdjustView(@NonNull Context context) {
    this(context, null);
  }

  public ButtockAdjustView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ButtockAdjustView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    clearPaint.setColor(Color.TRANSPARENT);
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    // Mutable ARGB_8888 copies of the decoded overlay images back the two layers.
    Bitmap leftBitmap = BitmapFactory
        .decodeResource(getResources(), R.drawable.view_buttock_left)
        .copy(Bitmap.Config.ARGB_8888, true);
    Bitmap rightBitmap = BitmapFactory
        .decodeResource(getResources(), R.drawable.view_buttock_right)
        .copy(Bitmap.Config.ARGB_8888, true);
    leftSide = new ImageLayer(leftBitmap);
    rightSide = new ImageLayer(rightBitmap);
    // Keeps the inherited delete icon so updateFrameIcon can switch back to it when more than one
    // sticker exists.
    multiFrameIcon = deleteDrawable;
    singleFrameIcon = getResources().getDrawable(R.drawable.icon_frame_add);
  }

  @Override
  protected Paint getBorderPaint() {
    Paint result = new Paint(Paint.ANTI_ALIAS_FLAG);
    result.setStyle(Paint.Style.STROKE);
    result.setColor(Color.WHITE);
    result.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2f));
    float intervals = DisplayUtils.dpToPx(getContext(), 8f);
    result.setPathEffect(new DashPathEffect(new float[]{intervals, intervals / 3}, 0));
    return result;
  }


  @Override
  public void onStickerSelected(AdInstance sticker) {
    super.onStickerSelected(sticker);
    // A new selection ends the pending step, so the next drag starts a fresh history entry at
    // progress 0.
    pendingStep = false;
    if (seekBar != null) {
      seekBar.setProgress(0);
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Ignores programmatic changes such as the setProgress(0) calls here, and changes made before
    // any step or mesh exists.
    if (!fromUser || leftMesh == null && rightMesh == null || currentStep == null) {
      return;
    }

    Matrix matrix = new Matrix();
    matrix.setRectToRect(
        baseRect,
        new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()),
        Matrix.ScaleToFit.CENTER);

    if (leftSide.isEnabledState() && currentStep.leftRect != null) {
      currentStep.leftAmount = progress;
      // Only even indices (x coordinates) move, so the warp is purely horizontal in the patch's
      // own axes. The offset grows linearly with progress: a delta of -12 gives -12 at 50 and -24
      // at 100.
      float[] shape = leftMesh.clone();
      for (int i = 0; i < leftMeshSize; i += 2) shape[i] += leftDeltas[i] * (long) progress / 50f;
      // The target is half as wide as the patch, so drawBitmapMesh's output is cut to the left
      // half, which covers the layer's own frame; the expanded right half is discarded.
      Bitmap result = Bitmap.createBitmap(
          cropBitmap.getWidth() / 2,
          cropBitmap.getHeight(),
          Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(result);
      {
        canvas.drawBitmapMesh(cropBitmap, leftCols, leftRows, shape, 0, null, 0, meshPaint);
        // The patch was cut with the layer's rotation undone, so it is rotated back around its
        // centre in bitmap coordinates before being painted over the same area.
        this.canvas.save();
        this.canvas
            .rotate(leftSide.getRotation(),
                leftLeft + cropBitmap.getWidth() / 2,
                leftTop + cropBitmap.getHeight() / 2);
        this.canvas.drawBitmap(result, leftLeft, leftTop, meshPaint);
        this.canvas.restore();
      }
    }

    if (rightSide.isEnabledState() && currentStep.rightRect != null) {
      currentStep.rightAmount = progress;
      // The right patch is warped at full size, and its left half is then erased so only the
      // layer's own frame area is painted back.
      float[] shape = rightMesh.clone();
      for (int i = 0; i < rightMeshSize; i += 2) shape[i] += rightDeltas[i] * (long) progress / 50f;
      Bitmap result = Bitmap.createBitmap(
          rightPatch.getWidth(),
          rightPatch.getHeight(),
          Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(result);
      canvas.drawBitmapMesh(rightPatch, rightCols, rightRows, shape, 0, null, 0, meshPaint);
      // only the right half of the warped patch is kept
      canvas.drawRect(new Rect(0, 0, rightPatch.getWidth() / 2, rightPatch.getHeight()), clearPaint);
      this.canvas.save();
      this.canvas
          .rotate(rightSide.getRotation(),
              rightLeft + rightPatch.getWidth() / 2,
              rightTop + rightPatch.getHeight() / 2);
      this.canvas.drawBitmap(result, rightLeft, rightTop, meshPaint);
      this.canvas.restore();
    }

    invalidate();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    this.seekBar = seekBar;
    // While a step is pending, further drags adjust the same history entry instead of adding new
    // ones. onStickerSelected clears the flag.
    if (pendingStep) return;

    // Starting a new step after undo discards every undone step, so redo cannot bring them back.
    if (historyIndex < history.size() - 1) {
      int count = history.size() - 1 - historyIndex;
      while (count-- > 0) {
        history.pop();
      }
    }
    currentStep = new HistoryStep();
    pendingStep = true;

    history.add(currentStep);
    historyIndex = history.size() - 1;

    // Maps view coordinates in baseRect to bitmap pixels, centred and uniformly scaled.
    Matrix matrix = new Matrix();
    matrix.setRectToRect(baseRect,
        new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
        Matrix.ScaleToFit.CENTER);

    if (leftSide.isEnabledState()) {
      // The region is the layer frame doubled to the right plus 10% of its height above and below;
      // the frame itself fills the left half of the patch.
      RectF rect = new RectF(leftSide.getFrame());
      float deltaX = rect.width();
      float deltaY = rect.height() / 10f;
      rect.right += deltaX;
      rect.top -= deltaY;
      rect.bottom += deltaY;
      matrix.mapRect(rect);
      currentStep.leftAngle = leftSide.getRotation();
      leftLeft = (int) rect.left;
      leftTop = (int) rect.top;
      float width = rect.width();
      float height = rect.height();
      float x = width / 2;
      float y = height / 2;
      float centerX = x;
      float offsetY = 0;
      // Clipping at the left or top edge shrinks the patch but moves centerX and offsetY so the
      // warp curve stays centred on the unclipped rect. Example: left -30, width 200 gives
      // leftLeft 0, width 170, centerX 70.
      if (leftLeft < 0) {
        width += leftLeft;
        centerX = x + leftLeft;
        leftLeft = 0;
      }
      if (leftTop < 0) {
        offsetY = -leftTop;
        height += leftTop;
        leftTop = 0;
      }

      // Clips the right and bottom to the bitmap; the stored rect stays unclipped so a replay
      // repeats the same clipping.
      width = Math.min(width, sourceBitmap.getWidth() - leftLeft);
      height = Math.min(height, sourceBitmap.getHeight() - leftTop);

      // A side whose clipped region is too small gets no rect, so neither onProgressChanged nor a
      // replay warps it for this step.
      if (width >= MIN_SIZE && height >= MIN_SIZE) {
        currentStep.leftRect = rect;
        cropBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropBitmap);
        canvas.save();
        // Draws the source rotated by minus the layer angle about the patch centre, giving a patch
        // aligned with the layer.
        canvas.rotate(-leftSide.getRotation(), canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.translate(-leftLeft, -leftTop);
        canvas.drawBitmap(sourceBitmap, 0, 0, meshPaint);
        canvas.restore();

        // One cell per 20 pixels of the unclipped rect, capped: a 200x240 rect gives 10 columns
        // and 12 rows.
        leftCols = (int) (rect.width() / 20);
        leftRows = (int) (rect.height() / 20);
        if (leftCols > MAX_COLS) leftCols = MAX_COLS;
        if (leftRows > MAX_ROWS) leftRows = MAX_ROWS;

        float dx = width / leftCols;
        float dy = height / leftRows;

        // drawBitmapMesh needs (cols+1)*(rows+1) vertices, two floats each: 2*11*13 = 286 floats
        // for a 10 by 12 grid.
        leftMeshSize = 2 * (leftCols + 1) * (leftRows + 1);
        leftMesh = new float[leftMeshSize];
        leftDeltas = new float[leftMeshSize];

        // Vertex i/2 sits at column (i/2)%(cols+1) and row (i/2)/(cols+1), laid out row by row.
        for (int i = 0; i < leftMeshSize; i += 2) {
          int iByTwo = i / 2;
          int col = iByTwo % (leftCols + 1);
          float x2 = dx * col;
          float y2 = dy * (iByTwo / (leftCols + 1));
          leftMesh[i] = x2;
          leftMesh[i + 1] = y2;
          // Edge columns keep a zero delta so the patch border stays fixed and meets the untouched
          // pixels around it.
          if (col == 0) continue;
          if (col == leftCols) continue;
          // horizontal shift of inner points, strongest at mid height (sine profile)
          if (x2 <= width / 2) {
            // Example, width and height 200 with no clipping: dx 20, x 100, y 100; vertex at x2
            // 40, y2 100 gives sin(pi/2)*20*(40-100)/100 = -12. Top and bottom rows get zero
            // because the sine is zero there.
            leftDeltas[i] = (float) Math
                .sin(3.141592653589793D * (y2 + offsetY) / (y * 2)) * dx * (x2 - centerX) / x;
          }
        }
      }
    }

    if (rightSide.isEnabledState()) {
      // Mirror of the left side: the frame is doubled to the left, so it fills the right half of
      // the patch, and only vertices in that half get offsets.
      RectF rect = new RectF(rightSide.getFrame());
      float deltaX = rect.width();
      float deltaY = rect.height() / 10f;
      rect.left -= deltaX;
      rect.top -= deltaY;
      rect.bottom += deltaY;
      matrix.mapRect(rect);
      currentStep.rightAngle = rightSide.getRotation();
      rightLeft = (int) rect.left;
      rightTop = (int) rect.top;
      float width = rect.width();
      float height = rect.height();
      float x = width / 2;
      float y = height / 2;
      float centerX = x;
      float offsetY = 0;
      if (rightLeft < 0) {
        width += rightLeft;
        centerX = x + rightLeft;
        rightLeft = 0;
      }
      if (rightTop < 0) {
        offsetY = -rightTop;
        height += rightTop;
        rightTop = 0;
      }

      width = Math.min(width, sourceBitmap.getWidth() - rightLeft);
      height = Math.min(height, sourceBitmap.getHeight() - rightTop);

      if (width >= MIN_SIZE && height >= MIN_SIZE) {
        currentStep.rightRect = rect;
        rightPatch = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rightPatch);
        canvas.save();
        canvas.rotate(-rightSide.getRotation(), canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.translate(-rightLeft, -rightTop);
        canvas.drawBitmap(sourceBitmap, 0, 0, meshPaint);
        canvas.restore();

        rightCols = (int) (rect.width() / 20);
        rightRows = (int) (rect.height() / 20);
        if (rightCols > MAX_COLS) rightCols = MAX_COLS;
        if (rightRows > MAX_ROWS) rightRows = MAX_ROWS;

        float dx = width / rightCols;
        float dy = height / rightRows;

        rightMeshSize = 2 * (rightCols + 1) * (rightRows + 1);
        rightMesh = new float[rightMeshSize];
        rightDeltas = new float[rightMeshSize];

        for (int i = 0; i < rightMeshSize; i += 2) {
          int iByTwo = i / 2;
          int col = iByTwo % (rightCols + 1);
          float x2 = dx * col;
          float y2 = dy * (iByTwo / (rightCols + 1));
          rightMesh[i] = x2;
          rightMesh[i + 1] = y2;
          if (col == 0) continue;
          if (col == rightCols) continue;
          if (x2 >= width / 2) {
            rightDeltas[i] = (float) Math
                .sin(3.141592653589793D * (y2 + offsetY) / (y * 2)) * dx * (x2 - centerX) / x;
          }
        }
      }
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public int getHistoryCount() {
    // Counts every stored step, including undone ones that redo can still bring back.
    return history == null ? 0 : history.size();
  }

  @Override
  public int getShowingHistoryIndex() {
    return historyIndex;
  }

  @Override
  public void undo() {
    // Stepping down to -1 is allowed and leaves only the original image.
    if (historyIndex >= 0) {
      historyIndex--;
      // Clears the pending flag so the next drag pushes a new step instead of editing one.
      pendingStep = false;
      redrawHistory();
      if (seekBar != null) {
        seekBar.setProgress(0);
      }
    }
  }

  @Override
  public void redo() {
    if (historyIndex < history.size() - 1) {
      historyIndex++;
      redrawHistory();
      if (seekBar != null) {
        seekBar.setProgress(0);
      }
    }
  }

  @Override
  public void setShowOriginal(boolean showOrigin) {
    // The flag makes redrawHistory stop after painting the original, and clearing it replays the
    // steps again.
    showOriginal = showOrigin;
    setShowOriginOnly(showOrigin);
    redrawHistory();
  }

  public void redrawHistory() {
    // Erases the working bitmap completely before repainting the untouched original, so steps
    // never stack on stale pixels.
    canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
    canvas.drawBitmap(originalBitmap, 0, 0, meshPaint);

    if (showOriginal) {
      invalidate();
      return;
    }

    // Steps are replayed in order, and each crop reads sourceBitmap after earlier steps were
    // painted, so results compound as they did while editing. Afterwards the mesh fields describe
    // the last replayed step.
    for (int j = 0; j <= historyIndex; j++) {
      HistoryStep step = history.get(j);
      // The same rect, clipping, crop and grid code as onStartTrackingTouch, fed from the stored
      // unclipped rect and angle instead of the live layer.
      if (step.leftRect != null) {
        RectF rect = new RectF(step.leftRect);
        leftLeft = (int) rect.left;
        leftTop = (int) rect.top;
        float width = rect.width();
        float height = rect.height();
        float x = width / 2;
        float y = height / 2;
        float centerX = x;
        float offsetY = 0;
        if (leftLeft < 0) {
          width += leftLeft;
          centerX = x + leftLeft;
          leftLeft = 0;
        }
        if (leftTop < 0) {
          offsetY = -leftTop;
          height += leftTop;
          leftTop = 0;
        }

        width = Math.min(width, sourceBitmap.getWidth() - leftLeft);
        height = Math.min(height, sourceBitmap.getHeight() - leftTop);

        if (width >= MIN_SIZE && height >= MIN_SIZE) {
          cropBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(cropBitmap);
          canvas.save();
          canvas.rotate(-step.leftAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);
          canvas.translate(-leftLeft, -leftTop);
          canvas.drawBitmap(sourceBitmap, 0, 0, meshPaint);
          canvas.restore();

          leftCols = (int) (rect.width() / 20);
          leftRows = (int) (rect.height() / 20);
          if (leftCols > MAX_COLS) leftCols = MAX_COLS;
          if (leftRows > MAX_ROWS) leftRows = MAX_ROWS;

          float dx = width / leftCols;
          float dy = height / leftRows;

          leftMeshSize = 2 * (leftCols + 1) * (leftRows + 1);
          leftMesh = new float[leftMeshSize];
          leftDeltas = new float[leftMeshSize];

          for (int i = 0; i < leftMeshSize; i += 2) {
            int iByTwo = i / 2;
            int col = iByTwo % (leftCols + 1);
            float x2 = dx * col;
            float y2 = dy * (iByTwo / (leftCols + 1));
            leftMesh[i] = x2;
            leftMesh[i + 1] = y2;
            if (col == 0) continue;
            if (col == leftCols) continue;
            if (x2 <= width / 2) {
              leftDeltas[i] = (float) Math
                  .sin(3.141592653589793D * (y2 + offsetY) / (y * 2)) * dx * (x2 - centerX) / x;
            }
          }
        }
      }
      if (step.rightRect != null) {
        RectF rect = new RectF(step.rightRect);
        rightLeft = (int) rect.left;
        rightTop = (int) rect.top;
        float width = rect.width();
        float height = rect.height();
        float x = width / 2;
        float y = height / 2;
        float centerX = x;
        float offsetY = 0;
        if (rightLeft < 0) {
          width += rightLeft;
          centerX = x + rightLeft;
          rightLeft = 0;
        }
        if (rightTop < 0) {
          offsetY = -rightTop;
          height += rightTop;
          rightTop = 0;
        }

        width = Math.min(width, sourceBitmap.getWidth() - rightLeft);
        height = Math.min(height, sourceBitmap.getHeight() - rightTop);

        if (width >= MIN_SIZE && height >= MIN_SIZE) {
          rightPatch = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(rightPatch);
          canvas.save();
          canvas.rotate(-step.rightAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);
          canvas.translate(-rightLeft, -rightTop);
          canvas.drawBitmap(sourceBitmap, 0, 0, meshPaint);
          canvas.restore();

          rightCols = (int) (rect.width() / 20);
          rightRows = (int) (rect.height() / 20);
          if (rightCols > MAX_COLS) rightCols = MAX_COLS;
          if (rightRows > MAX_ROWS) rightRows = MAX_ROWS;

          float dx = width / rightCols;
          float dy = height / rightRows;

          rightMeshSize = 2 * (rightCols + 1) * (rightRows + 1);
          rightMesh = new float[rightMeshSize];
          rightDeltas = new float[rightMeshSize];

          for (int i = 0; i < rightMeshSize; i += 2) {
            int iByTwo = i / 2;
            int col = iByTwo % (rightCols + 1);
            float x2 = dx * col;
            float y2 = dy * (iByTwo / (rightCols + 1));
            rightMesh[i] = x2;
            rightMesh[i + 1] = y2;
            if (col == 0) continue;
            if (col == rightCols) continue;
            if (x2 >= width / 2) {
              rightDeltas[i] = (float) Math
                  .sin(3.141592653589793D * (y2 + offsetY) / (y * 2)) * dx * (x2 - centerX) / x;
            }
          }
        }
      }
      // Both meshes are built before either is drawn, so the right crop is cut before this step's
      // left warp is painted.
      if (step.leftRect != null) {
        float[] shape = leftMesh.clone();
        for (int i = 0; i < leftMeshSize; i += 2) {
          // Uses the stored progress so the replay reproduces the warp last shown for the step.
          shape[i] += leftDeltas[i] * (long) step.leftAmount / 50f;
        }
        Bitmap result = Bitmap.createBitmap(
            cropBitmap.getWidth() / 2,
            cropBitmap.getHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmapMesh(cropBitmap, leftCols, leftRows, shape, 0, null, 0, meshPaint);
        this.canvas.save();
        this.canvas
            .rotate(step.leftAngle,
                leftLeft + cropBitmap.getWidth() / 2,
                leftTop + cropBitmap.getHeight() / 2);
        this.canvas.drawBitmap(result, leftLeft, leftTop, meshPaint);
        this.canvas.restore();
      }

      if (step.rightRect != null) {
        float[] shape = rightMesh.clone();
        for (int i = 0; i < rightMeshSize; i += 2) {
          shape[i] += rightDeltas[i] * (long) step.rightAmount / 50f;
        }
        Bitmap result = Bitmap.createBitmap(
            rightPatch.getWidth(),
            rightPatch.getHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmapMesh(rightPatch, rightCols, rightRows, shape, 0, null, 0, meshPaint);
        canvas.drawRect(new Rect(0, 0, rightPatch.getWidth() / 2, rightPatch.getHeight()), clearPaint);
        this.canvas.save();
        this.canvas
            .rotate(step.rightAngle,
                rightLeft + rightPatch.getWidth() / 2,
                rightTop + rightPatch.getHeight() / 2);
        this.canvas.drawBitmap(result, rightLeft, rightTop, meshPaint);
        this.canvas.restore();
      }
    }
    // One invalidate after all steps have been painted.
    invalidate();
  }

  @Override
  protected StickerView createStickerController(Rect baseRect) {
    return new BeautyStickerView(baseRect, leftSide, rightSide);
  }


  @Override
  public void onStickerDeleted(AdInstance sticker) {
    super.onStickerDeleted(sticker);
    updateFrameIcon();
  }

  private void updateFrameIcon() {
    // More than one sticker shows the inherited delete icon; one or none shows the add-frame icon.
    if (stickerController.getStickers().size() > 1) {
      deleteDrawable = multiFrameIcon;
    } else {
      deleteDrawable = singleFrameIcon;
    }
    invalidate();
  }

  @Override
  public void setSourceBitmap(Bitmap bitmap) {
    // Edits go into a mutable copy while the caller's bitmap is kept as originalBitmap, the base
    // each redrawHistory starts from.
    sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    canvas = new Canvas(sourceBitmap);
    originalBitmap = bitmap;
    super.setImageBitmap(sourceBitmap);
  }

  @Override
  public Bitmap getResultBitmap() {
    // The working bitmap itself is returned, so later edits also change what the caller holds.
    return sourceBitmap;
  }

  /**
   * One slider adjustment. The rects are unclipped regions in bitmap pixels, or null when that
   * side was off or too small. The amounts are the last progress values, and the angles are layer
   * rotations captured at touch start.
   */
  private class HistoryStep {
    RectF leftRect, rightRect;
    float leftAmount, rightAmount;
    float leftAngle, rightAngle;
  }
}
