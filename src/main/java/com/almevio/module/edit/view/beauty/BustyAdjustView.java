/*
 * Enlarges up to two circular regions of a bitmap by warping each outward, driven by a SeekBar.
 * The first touch of an adjustment opens a stroke. It crops each enabled region from the edited
 * copy, lays a grid mesh over the crop and precomputes how far each vertex moves at full strength.
 * Each user drag then scales those moves by progress/75 and paints the warped crop back into the
 * copy. Strokes are kept in a history stack with an index, and undo and redo rebuild the image by
 * restoring the original and replaying strokes in order. setSourceBitmap must run before any touch
 * or redraw, because it creates the copy and the canvas that all drawing goes through.
 */
package com.almevio.module.edit.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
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
import com.selnorex.utils.GeometryUtils;

import java.util.Stack;

import unnamed.AdInstance;
import unnamed.StickerView;

/**
 * <pre>
 *     desc   : 丰胸界面视图
 * </pre>
 */

public class BustyAdjustView extends AdditiveView implements SeekBar.OnSeekBarChangeListener, BeautyAdjuster {

    /**
     * Anti-aliased, bitmap-filtering paint shared by every crop, mesh and composite draw below.
     */
    private Paint paint;

    /**
     * Draws straight into sourceBitmap; it is only created in setSourceBitmap, so that call must
     * come before the seek bar or redraw are used.
     */
    private Canvas resultCanvas;
    private Bitmap sourceBitmap;  // editable copy that is shown and returned as the result

    /**
     * Kept as passed in and never drawn into here; redraw paints it back as the base before
     * replaying strokes.
     */
    private Bitmap originalBitmap; // original image

    /**
     * 2x2 placeholder that both region layers start with.
     */
    private Bitmap emptyBitmap;

    /***** Region A *****/
    private ImageLayer regionA;
    private Bitmap regionBitmapA;  // cropped bitmap of region A

    private int gridSizeA;  // mesh divisions per side
    private int meshLengthA; // length of the mesh coordinate arrays

    /**
     * Width of one grid cell, crop width divided by gridSizeA; it is also used as the vertical
     * step, so the mesh treats the crop as square.
     */
    private float cellSizeA;

    /**
     * Per-vertex x,y displacement at full strength (progress 75), interleaved the same way as the
     * mesh.
     */
    private float[] meshOffsetsA;
    /**
     * Vertex positions handed to drawBitmapMesh: grid position plus displacement scaled by the
     * stroke strength.
     */
    private float[] meshA;

    /***** Region B *****/
    private ImageLayer regionB;
    private Bitmap warpBitmapB;  // cropped bitmap of region B
    private int gridSizeB;  // mesh divisions per side
    private int meshLengthB; // length of the mesh coordinate arrays

    /**
     * cellSizeB, meshOffsetsB and warpMeshB play the same roles for region B as their region A
     * counterparts.
     */
    private float cellSizeB;

    private float[] meshOffsetsB;
    private float[] warpMeshB;

    /***** Control *****/
    private StrokeState currentStroke;
    private boolean isStroking;

    /**
     * When true, redraw stops after restoring the original, so no stroke is shown.
     */
    private boolean showOriginal;

    /**
     * Captured on the first touch so undo, redo and sticker selection can reset it to 0; it is
     * null until then.
     */
    private SeekBar seekBar;
    /**
     * enabledIcon is the inherited delete icon and disabledIcon the add icon; updateIconState
     * swaps deleteDrawable between them.
     */
    private Drawable enabledIcon;
    private Drawable disabledIcon;

    /**
     * Stack of adjustment strokes
     */
    private Stack<StrokeState> history = new Stack<>();

    /**
     * index of the last applied stroke
     */
    private int historyIndex = -1;


    public BustyAdjustView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        enabledIcon = deleteDrawable;
        disabledIcon = getResources().getDrawable(R.drawable.icon_frame_add);
        emptyBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Both region layers start on the shared placeholder bitmap.
        regionA = new ImageLayer(emptyBitmap);
        regionB = new ImageLayer(emptyBitmap);
    }

    public BustyAdjustView(@NonNull Context context) {
        this(context, null);
    }

    public BustyAdjustView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onStickerSelected(AdInstance sticker) {
        super.onStickerSelected(sticker);
        // Clearing the flag makes the next touch open a new stroke instead of adjusting the
        // current one.
        isStroking = false;
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
    }

    @Override
    protected StickerView createStickerController(Rect mRect) {
        // The controller receives the same two layer instances whose frames the seek bar handlers
        // read.
        return new BeautyStickerView(mRect, regionA, regionB);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the stroke. The setProgress(0) calls in undo, redo and
        // onStickerSelected pass fromUser = false, so they leave stored strengths untouched.
        if (!fromUser || currentStroke == null) {
            return;
        }
        // Maps baseRect coordinates onto the bitmap's pixel rectangle with uniform scale and
        // centering, so layer frames become pixel positions in the copy.
        Matrix matrix = new Matrix();
        matrix.setRectToRect(baseRect, new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()),
                Matrix.ScaleToFit.CENTER);
        Bitmap resultBitmap = null;
        Canvas resultCanvas = null;
        // modify region A
        if (regionA.isEnabledState() && currentStroke.size != 0) {
            currentStroke.strength = progress;

            for (int i = 0; i < meshLengthA; i += 2) {
                int index = i / 2;
                float bx = index % (gridSizeA + 1) * cellSizeA;
                float by = index / (gridSizeA + 1) * cellSizeA;

                float offsetX = meshOffsetsA[i];
                float offsetY = meshOffsetsA[i + 1];

                // Progress 75 applies the displacement fully, 150 doubles it, and 0 draws the crop
                // undeformed. Each call starts from the crop taken at stroke start, so dragging
                // back and forth does not compound.
                float ratio = progress / 75.0F;
                meshA[i] = bx + offsetX * ratio;
                meshA[i + 1] = by + offsetY * ratio;

            }
            resultBitmap = Bitmap.createBitmap(regionBitmapA.getWidth(), regionBitmapA.getHeight(), Bitmap.Config.ARGB_8888);
            resultCanvas = new Canvas(resultBitmap);

            resultCanvas.drawBitmapMesh(regionBitmapA, gridSizeA, gridSizeA, meshA, 0, null, 0, paint);

            RectF rectFA = new RectF(regionA.getFrame());
            matrix.mapRect(rectFA);

            // Border vertices never move, so the warped crop fills the same rectangle and paints
            // over this stroke's earlier result.
            this.resultCanvas.drawBitmap(resultBitmap, rectFA.left, rectFA.top, paint);
        }

                // modify region B
        if (regionB.isEnabledState() && currentStroke.sizeB != 0) {
            float strength = currentStroke.strengthB = progress;

            for (int i = 0; i < meshLengthB; i += 2) {
                int index = i / 2;
                float bx = index % (gridSizeB + 1) * cellSizeB;
                float by = index / (gridSizeB + 1) * cellSizeB;

                float offsetX = meshOffsetsB[i];
                float offsetY = meshOffsetsB[i + 1];

                float ratio = strength / 75.0F;
                warpMeshB[i] = bx + offsetX * ratio;
                warpMeshB[i + 1] = by + offsetY * ratio;
            }

            // Reuses region A's scratch bitmap, cleared, when the widths match; otherwise it
            // allocates one sized to the region B crop.
            if (resultBitmap == null || warpBitmapB.getWidth() != regionBitmapA.getWidth()) {
                resultBitmap = Bitmap.createBitmap(warpBitmapB.getWidth(), warpBitmapB.getHeight(), Bitmap.Config.ARGB_8888);
                resultCanvas = new Canvas(resultBitmap);
            } else {
                resultCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            }

            resultCanvas.drawBitmapMesh(warpBitmapB, gridSizeB, gridSizeB, warpMeshB, 0, null, 0, paint);

            RectF rectFB = new RectF(regionB.getFrame());
            matrix.mapRect(rectFB);

            this.resultCanvas.drawBitmap(resultBitmap, rectFB.left, rectFB.top, paint);

        }
        // The scratch bitmap is released after both composites are drawn; the result now lives in
        // the copy.
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }


        invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stored so later reset calls can move the bar back to 0.
        this.seekBar = seekBar;
        // Once isStroking is set, later touches keep adding to the same stroke. onStickerSelected and
        // undo clear the flag.
        if (isStroking) {
            return;
        }
        // Discards undone strokes before appending. With 5 strokes and historyIndex 2, the two
        // entries above index 2 are popped and the new stroke lands at index 3.
        if (historyIndex < history.size() - 1) {
            int delete = history.size() - 1 - historyIndex;
            while (delete > 0) {
                delete--;
                history.pop();
            }
        }
        currentStroke = new StrokeState();
        isStroking = true;
        history.add(currentStroke);
        historyIndex = history.size() - 1;
        // Same mapping as in onProgressChanged, here against sourceBitmap, which is a copy of the
        // original and has the same size.
        Matrix matrix = new Matrix();
        matrix.setRectToRect(baseRect, new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                Matrix.ScaleToFit.CENTER);
                // region A
        if (regionA.isEnabledState()) {
            RectF rectFA = new RectF(regionA.getFrame());
            matrix.mapRect(rectFA);
            // A zero-size frame leaves size at 0, which onProgressChanged and redraw read as
            // "region not in this stroke".
            if (rectFA.width() > 0 && rectFA.height() > 0) {
                int bx = (int) rectFA.left;
                int by = (int) rectFA.top;
                currentStroke.originX = bx;
                currentStroke.originY = by;
                currentStroke.size = rectFA.width();
                regionBitmapA = Bitmap.createBitmap((int) (rectFA.width()), (int) (rectFA.height()), Bitmap.Config.ARGB_8888);
                Canvas mesCanvas = new Canvas(regionBitmapA);
                // Crops from the edited copy, so a new stroke builds on the results of earlier
                // strokes.
                mesCanvas.drawBitmap(sourceBitmap, -bx, -by, paint);
                // A 40 px wide crop gives 8 divisions; a 100 px crop gives 20, capped to 15.
                gridSizeA = (int) (rectFA.width() / 5f);
                if (gridSizeA > 15) {
                    gridSizeA = 15;
                }
                // Two floats for each of the (grid+1)² vertices: 8 divisions give 2*9*9 = 162.
                meshLengthA = 2 * (gridSizeA + 1) * (gridSizeA + 1);
                meshOffsetsA = new float[meshLengthA];
                meshA = new float[meshLengthA];
                cellSizeA = regionBitmapA.getWidth() / (float) gridSizeA;
                // The circle is inscribed in the crop's width, and both center coordinates use
                // width/2.
                float r = regionBitmapA.getWidth() / 2F;
                float cx = regionBitmapA.getWidth() / 2F;
                // points inside the circle are pushed outward, the more the closer they are to the center
                for (int i = 0; i < meshLengthA; i += 2) {
                    int index = i / 2;
                    float x = (index % (gridSizeA + 1)) * cellSizeA - cx;
                    float y = (index / (gridSizeA + 1)) * cellSizeA - cx;

                    float z = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
                    // For a 100 px crop with 15 divisions (cell ≈ 6.67, r = 50), vertex (7,7) lies
                    // at (-3.33,-3.33) from the center. Then z ≈ 4.71 and ratio ≈ 0.906, so its
                    // offset ≈ (-3.02,-3.02) pushes it further out. Border vertices have |x| or
                    // |y| equal to r, so they stay put.
                    if (z < r) {
                        float ratio = (r - z) / r;
                        meshOffsetsA[i] = x * ratio;
                        meshOffsetsA[i + 1] = y * ratio;
                    } else {
                        meshOffsetsA[i] = 0;
                        meshOffsetsA[i + 1] = 0;
                    }
                }
            }
        }
        // region B
        if (regionB.isEnabledState()) {
            // Repeats the region A setup for region B, storing into the B fields.
            RectF rectFB = new RectF(regionB.getFrame());
            matrix.mapRect(rectFB);
            if (rectFB.width() > 0 && rectFB.height() > 0) {
                int bx = (int) rectFB.left;
                int by = (int) rectFB.top;
                currentStroke.originXB = bx;
                currentStroke.originYB = by;
                currentStroke.sizeB = rectFB.width();
                warpBitmapB = Bitmap.createBitmap((int) (rectFB.width()), (int) (rectFB.height()), Bitmap.Config.ARGB_8888);
                Canvas mesCanvas = new Canvas(warpBitmapB);
                mesCanvas.drawBitmap(sourceBitmap, -bx, -by, paint);
                gridSizeB = (int) (rectFB.width() / 5f);
                if (gridSizeB > 15) {
                    gridSizeB = 15;
                }
                meshLengthB = 2 * (gridSizeB + 1) * (gridSizeB + 1);
                meshOffsetsB = new float[meshLengthB];
                warpMeshB = new float[meshLengthB];
                cellSizeB = warpBitmapB.getWidth() / (float) gridSizeB;
                float r = warpBitmapB.getWidth() / 2F;
                float cx = warpBitmapB.getWidth() / 2F;
                for (int i = 0; i < meshLengthB; i += 2) {
                    int index = i / 2;
                    float x = (index % (gridSizeB + 1)) * cellSizeB - cx;
                    float y = (index / (gridSizeB + 1)) * cellSizeB - cx;

                    float z = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
                    if (z < r) {
                        float ratio = (r - z) / r;
                        meshOffsetsB[i] = x * ratio;
                        meshOffsetsB[i + 1] = y * ratio;
                    } else {
                        meshOffsetsB[i] = 0;
                        meshOffsetsB[i + 1] = 0;
                    }
                }
            }
        }
    }

    @Override
    public int getHistoryCount() {
        // Counts all strokes, including undone ones above historyIndex.
        if (history == null) {
            return 0;
        }
        return history.size();
    }

    @Override
    public int getShowingHistoryIndex() {
        // -1 means no stroke is applied.
        return this.historyIndex;
    }

    @Override
    public void undo() {
        // Stops at -1, where redraw shows only the original. The cleared flag makes the next touch
        // open a new stroke, and that drops the undone strokes.
        if (historyIndex >= 0) {
            historyIndex--;
            isStroking = false;
            redraw();
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
        }
    }

    @Override
    public void redo() {
        // Unlike undo, this leaves isStroking unchanged.
        if (historyIndex < history.size() - 1) {
            historyIndex++;
            redraw();
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
        }
    }

    @Override
    public void onStickerDeleted(AdInstance sticker) {
        super.onStickerDeleted(sticker);
        updateIconState();
    }

    private void updateIconState() {
        // With at most one sticker left, the add icon replaces the delete icon; this runs only
        // after a deletion.
        if (stickerController.getStickers().size() <= 1) {
            deleteDrawable = disabledIcon;
        } else {
            deleteDrawable = enabledIcon;
        }
        invalidate();
    }

    @Override
    public void setShowOriginal(boolean show) {
        this.showOriginal = show;
        // redraw then either restores only the original or replays the strokes.
        super.setShowOriginOnly(show);
        redraw();
    }

    @Override
    protected Paint getBorderPaint() {
        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2.0F));
        return borderPaint;
    }

    /**
     * Restores the original image and replays the strokes up to the current history index.
     */
    public void redraw() {
        Bitmap targetBitmapA;
        Canvas canvasA;
        Canvas canvasB;

        // Clears the copy and paints the original into it, wiping every stroke before the replay.
        resultCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        resultCanvas.drawBitmap(originalBitmap, 0F, 0F, paint);
        if (showOriginal) {
            invalidate();
            return;
        }
        // Strokes replay in order, each cropping from the copy as rebuilt so far, which matches
        // how it was first made on top of earlier strokes.
        for (int i = 0; i <= historyIndex; i++) {
            StrokeState currentStroke = history.get(i);
            // An unused region keeps size and origin 0, and 0 > -0 is false, so it is skipped. A
            // region at origin (-10, 5) with size 40 passes, since -10 > -40.
            if (currentStroke.originX > -currentStroke.size && currentStroke.originY > -currentStroke.size) {
                // Rebuilds the crop as a square of side size, with the same mesh construction as
                // onStartTrackingTouch.
                regionBitmapA = Bitmap.createBitmap((int) (currentStroke.size), (int) (currentStroke.size), Bitmap.Config.ARGB_8888);
                Canvas mesCanvas = new Canvas(regionBitmapA);
                mesCanvas.drawBitmap(sourceBitmap, -currentStroke.originX, -currentStroke.originY, paint);
                gridSizeA = (int) (currentStroke.size / 5f);
                if (gridSizeA > 15) {
                    gridSizeA = 15;
                }
                meshLengthA = 2 * (gridSizeA + 1) * (gridSizeA + 1);
                meshOffsetsA = new float[meshLengthA];
                meshA = new float[meshLengthA];
                cellSizeA = regionBitmapA.getWidth() / (float) gridSizeA;
                float r = regionBitmapA.getWidth() / 2F;
                float cx = regionBitmapA.getWidth() / 2F;
                for (int m = 0; m < meshLengthA; m += 2) {
                    int n = m / 2;
                    float x = (n % (gridSizeA + 1)) * cellSizeA - cx;
                    float y = (n / (gridSizeA + 1)) * cellSizeA - cx;

                    float z = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
                    if (z < r) {
                        float ratio = (r - z) / r;
                        meshOffsetsA[m] = x * ratio;
                        meshOffsetsA[m + 1] = y * ratio;
                    } else {
                        meshOffsetsA[m] = 0;
                        meshOffsetsA[m + 1] = 0;
                    }
                }
            }

            if (currentStroke.originXB > -currentStroke.sizeB && currentStroke.originYB > -currentStroke.sizeB) {
                warpBitmapB = Bitmap.createBitmap((int) (currentStroke.sizeB), (int) (currentStroke.sizeB), Bitmap.Config.ARGB_8888);
                Canvas mesCanvas = new Canvas(warpBitmapB);
                mesCanvas.drawBitmap(sourceBitmap, -currentStroke.originXB, -currentStroke.originYB, paint);
                gridSizeB = (int) (currentStroke.sizeB / 5f);
                if (gridSizeB > 15) {
                    gridSizeB = 15;
                }
                meshLengthB = 2 * (gridSizeB + 1) * (gridSizeB + 1);
                meshOffsetsB = new float[meshLengthB];
                warpMeshB = new float[meshLengthB];
                cellSizeB = warpBitmapB.getWidth() / (float) gridSizeB;
                float r = warpBitmapB.getWidth() / 2F;
                float cx = warpBitmapB.getWidth() / 2F;
                for (int m = 0; m < meshLengthB; m += 2) {
                    int n = m / 2;
                    float x = (n % (gridSizeB + 1)) * cellSizeB - cx;
                    float y = (n / (gridSizeB + 1)) * cellSizeB - cx;

                    float z = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
                    if (z < r) {
                        float ratio = (r - z) / r;
                        meshOffsetsB[m] = x * ratio;
                        meshOffsetsB[m + 1] = y * ratio;
                    } else {
                        meshOffsetsB[m] = 0;
                        meshOffsetsB[m + 1] = 0;
                    }
                }
            }


            // Scratch references are reset for each stroke.
            targetBitmapA = null;
            canvasA = null;
            canvasB = null;
            // modify region A
            if (currentStroke.originX > -currentStroke.size && currentStroke.originY > -currentStroke.size) {
                for (int m = 0; m < meshLengthA; m += 2) {
                    int n = m / 2;
                    float bx = n % (gridSizeA + 1) * cellSizeA;
                    float by = n / (gridSizeA + 1) * cellSizeA;

                    float offsetX = meshOffsetsA[m];
                    float offsetY = meshOffsetsA[m + 1];

                    // Uses the strength saved by the last drag of this stroke.
                    float ratio = currentStroke.strength / 75.0F;
                    meshA[m] = bx + offsetX * ratio;
                    meshA[m + 1] = by + offsetY * ratio;

                }
                targetBitmapA = Bitmap.createBitmap(regionBitmapA.getWidth(), regionBitmapA.getHeight(), Bitmap.Config.ARGB_8888);
                canvasA = new Canvas(targetBitmapA);

                canvasA.drawBitmapMesh(regionBitmapA, gridSizeA, gridSizeA, meshA, 0, null, 0, paint);

                resultCanvas.drawBitmap(targetBitmapA, currentStroke.originX, currentStroke.originY, paint);
            }

                    // modify region B
            if (currentStroke.originXB > -currentStroke.sizeB && currentStroke.originYB > -currentStroke.sizeB) {
                for (int m = 0; m < meshLengthB; m += 2) {
                    int n = m / 2;
                    float bx = n % (gridSizeB + 1) * cellSizeB;
                    float by = n / (gridSizeB + 1) * cellSizeB;

                    float offsetX = meshOffsetsB[m];
                    float offsetY = meshOffsetsB[m + 1];

                    float ratio = currentStroke.strengthB / 75.0F;
                    warpMeshB[m] = bx + offsetX * ratio;
                    warpMeshB[m + 1] = by + offsetY * ratio;
                }
                // As in onProgressChanged, the scratch bitmap is cleared and reused when the
                // widths match.
                if (targetBitmapA == null || warpBitmapB.getWidth() != regionBitmapA.getWidth()) {
                    targetBitmapA = Bitmap.createBitmap(warpBitmapB.getWidth(), warpBitmapB.getHeight(), Bitmap.Config.ARGB_8888);
                    canvasB = new Canvas(targetBitmapA);
                } else {
                    canvasA.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
                    canvasB = canvasA;
                }

                canvasB.drawBitmapMesh(warpBitmapB, gridSizeB, gridSizeB, warpMeshB, 0, null, 0, paint);
                // Drawn at the stored pixel origin, not the layer's current frame, so moving a
                // layer later does not move past strokes.
                resultCanvas.drawBitmap(targetBitmapA, currentStroke.originXB, currentStroke.originYB, paint);
            }

            // One scratch bitmap is recycled per replayed stroke.
            if (targetBitmapA != null) {
                targetBitmapA.recycle();
            }
        }
        invalidate();
    }

    /**
     * Draws the border as a circle
     */
    @Override
    protected void drawBorder(Canvas canvas, RectF rectF) {
        // The radius is the corner-to-center distance, so the circle passes through the frame's
        // corners: a 100x100 frame gives r ≈ 70.7.
        float r = (float) GeometryUtils.getDistance(rectF.left, rectF.top, rectF.centerX(), rectF.centerY());
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), r, borderPaint);
    }

    @Override
    public void setSourceBitmap(Bitmap source) {
        // A mutable ARGB_8888 copy that all edits go into; the given bitmap is kept separately and
        // restored by redraw.
        sourceBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        resultCanvas = new Canvas(sourceBitmap);
        originalBitmap = source;
        // The view shows the copy, so edits through resultCanvas appear after invalidate.
        super.setImageBitmap(sourceBitmap);
    }

    @Override
    public Bitmap getResultBitmap() {
        // Returns the live copy, which later edits keep changing.
        return sourceBitmap;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * One history entry: pixel origin, width and strength for each region, with the B fields for
     * region B. A size of 0 marks the region as absent from the stroke.
     */
    private class StrokeState {

        float originX;
        float originY;

        float originXB;
        float originYB;

        float size;
        float sizeB;

        /**
         * The last progress set by a drag while the stroke was open; it stays 0 if the bar was
         * never dragged.
         */
        float strength;
        float strengthB;
    }
}
