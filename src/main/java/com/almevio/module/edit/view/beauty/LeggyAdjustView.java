/*
 * A PhotoView that lets the user mark a horizontal band of the picture with two draggable handles
 * and stretch or shrink that band vertically with a seek bar, keeping each stretch as a Segment on
 * an undo/redo stack. setSourceBitmap must run first: initBitmaps places the source in a working
 * bitmap 1.3 times as tall with equal padding above and below, and that working bitmap is what the
 * view shows. Handle drags move points in view coordinates; onStartTrackingTouch maps the band
 * into working-bitmap rows to make a Segment; onProgressChanged sets its scale and calls
 * renderHistory, which replays segments up to historyIndex through resultBuffer back into the
 * working bitmap. imageBounds, the on-screen image rectangle, arrives through onMatrixChanged and
 * is used by the touch, handle and drawing code.
 */
package com.almevio.module.edit.view.beauty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.almevio.camera.R;
import com.app.OneApplication;
import com.quaberio.photoview.OnMatrixChangedListener;
import com.quaberio.photoview.PhotoView;
import com.selnorex.utils.DisplayUtils;
import com.selnorex.utils.GeometryUtils;

import java.util.Stack;

public class LeggyAdjustView extends PhotoView implements SeekBar.OnSeekBarChangeListener, BeautyAdjuster, OnMatrixChangedListener {

    /**
     * Sizes are turned from dp into pixels once, at class load, using the application context.
     */
    private static final int marginLeft =
            DisplayUtils.dpToPx(OneApplication.getAppContext(), 4);
    private static final int lineThickness =
            DisplayUtils.dpToPx(OneApplication.getAppContext(), 2);
    private static final int handleRadius =
            DisplayUtils.dpToPx(OneApplication.getAppContext(), 14);
    /**
     * Smallest vertical gap allowed between the two handles during a drag: one handle diameter.
     */
    private static final int handleMinGap = 2 * handleRadius;

    private Bitmap sourceBitmap;

    /**
     * Segments in the order they were applied; historyIndex is the last one applied, and -1 means
     * none, so only the source shows.
     */
    private Stack<Segment> history;
    private int historyIndex;
    /**
     * Set by touch-down, undo and redo so the next seek-bar drag builds a new Segment instead of
     * rescaling the current one.
     */
    private boolean needsNewSegment;
    private Segment currentSegment;
    private Paint bitmapPaint;
    private boolean previewing;
    /**
     * scratchCanvas draws into historyBitmap, the displayed working image; resultCanvas draws into
     * resultBuffer, used as scratch space while a segment is applied.
     */
    private Canvas resultCanvas, scratchCanvas;
    private Bitmap resultBuffer, historyBitmap;
    /**
     * baseRect is where the unstretched source sits inside the working bitmap; currentRect is
     * where the image sits after the applied segments.
     */
    private RectF baseRect, currentRect;

    /**
     * Limits for the total stretched height, both set in initBitmaps and checked by
     * isHeightOutOfRange.
     */
    private int canvasHeight, minSegmentHeight;

    private Paint handlePaint = new Paint();
    private Rect handleRect = new Rect();
    /**
     * Handle centres in view pixels; an x of 0 or less means they have not been placed yet, and
     * onDraw then skips the overlay, lines and icons.
     */
    private Point topHandle = new Point(), bottomHandle = new Point();
    private boolean draggingTop, draggingBottom;
    private float lastTouchX, lastTouchY;
    private RectF imageBounds;
    private boolean handlesVisible = true;
    private SeekBar progressBar;
    private boolean adjusting;
    /**
     * Last accepted seek-bar value, restored when a new scale would push the image out of its
     * height limits; 50 means no scaling.
     */
    private int lastProgress = 50;
    private Bitmap handleBitmap;

    public LeggyAdjustView(Context context) {
        this(context, null);
    }

    public LeggyAdjustView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeggyAdjustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.history = new Stack<>();
        this.historyIndex = -1;
        this.needsNewSegment = true;
        setOnMatrixChangeListener(this);
        setZoomable(false);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
        handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_frame_up);
    }

    public boolean canUndo() {
        return !history.empty();
    }

    @Override
    public int getHistoryCount() {
        if (history == null) {
            return 0;
        }
        return history.size();
    }

    @Override
    public int getShowingHistoryIndex() {
        return historyIndex;
    }

    @Override
    public void undo() {
        // Both guards are needed: a non-empty stack can still sit at index -1 once every step has
        // been undone.
        if (!canUndo()) {
            return;
        }
        clampHistoryIndex();
        if (historyIndex >= 0) {
            historyIndex--;
        } else {
            return;
        }
        // After the decrement, index -1 redraws the plain source; the seek bar returns to its
        // neutral 50 because the band now shows a different step.
        renderHistory();
        needsNewSegment = true;
        if (progressBar != null) {
            progressBar.setProgress(50);
        }
    }

    @Override
    public void redo() {
        clampHistoryIndex();
        //已经是最后一个状态了
        if (history.size() < 1 || historyIndex >= history.size() - 1) {
            return;
        }
        historyIndex++;
        renderHistory();
        needsNewSegment = true;
        if (progressBar != null) {
            progressBar.setProgress(50);
        }
    }

    @Override
    public void setShowOriginal(boolean flag) {
        previewing = flag;
        renderHistory();
    }

    /**
     * Brings historyIndex back into -1..size-1; any out-of-range value goes to the newest segment,
     * not to -1.
     */
    private void clampHistoryIndex() {
        if (history.size() == 0) {
            historyIndex = -1;
        }
        if (historyIndex < -1 || historyIndex >= history.size()) {
            historyIndex = history.size() - 1;
        }
    }

    /**
     * Drops the segments after historyIndex, as a new edit does. Example: five segments with index
     * 2 pops two, leaving indices 0 to 2.
     */
    private void discardRedoHistory() {
        if (historyIndex < history.size() - 1) {
            int count = history.size() - 1 - historyIndex;
            while (count > 0) {
                history.pop();
                count--;
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float eventX = event.getX(), eventY = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            // Any touch-down starts a new edit branch, so undone steps are thrown away even if no
            // handle is hit.
            discardRedoHistory();
            if (progressBar != null) {
                progressBar.setProgress(50);
                needsNewSegment = true;
            }
            // A handle is grabbed when the touch lands within handleRadius of its centre; the top
            // handle is tested first.
            if ((float) GeometryUtils.getDistance(eventX, eventY, topHandle.x, topHandle.y)
                    < handleRadius) {
                draggingTop = true;
                needsNewSegment = true;
                handlesVisible = false;
                return true;
            }

            if ((float) GeometryUtils.getDistance(eventX, eventY, bottomHandle.x, bottomHandle.y)
                    < handleRadius) {
                draggingBottom = true;
                needsNewSegment = true;
                handlesVisible = false;
                return true;
            }

            // Returning false on a miss means this view gets no further events for the gesture.
            return false;

        } else if (action == MotionEvent.ACTION_MOVE) {

            //显示区域和history bitmap的的放缩率
            float multiple = imageBounds.height() * 1.0f / historyBitmap.getHeight();
            //实际图像和history bitmap留出的上下一样的边距
            float ownerSpacing = (historyBitmap.getHeight() - currentRect.height()) / 2.0f * multiple;

            // Each move is ignored, not clamped, if it would put the handle in the padding outside
            // the image, cross the other handle, or bring the two closer than handleMinGap.
            // Example: working height 1300, image height 1000 and displayed height 650 give
            // multiple 0.5 and ownerSpacing 75 view pixels.
            if (draggingTop) {
                if ((eventY - imageBounds.top) < ownerSpacing || eventY > bottomHandle.y || (Math.abs(eventY - bottomHandle.y) < handleMinGap)) {
                    return true;
                }
                topHandle.y = (int) eventY;
                invalidate();
                return true;
            } else if (draggingBottom) {
                if ((imageBounds.bottom - eventY) < ownerSpacing || eventY < topHandle.y || (Math.abs(eventY - topHandle.y) < handleMinGap)) {
                    return true;
                }
                bottomHandle.y = (int) eventY;
                invalidate();
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            draggingTop = false;
            draggingBottom = false;
            invalidate();
        }
        lastTouchX = eventX;
        lastTouchY = eventY;
        return true;
    }

    /**
     * Rebuilds the working bitmap from the source and then applies the segments at indices 0
     * through historyIndex in order, each to the output of the one before.
     */
    private void renderHistory() {
        // With no history and no working bitmap yet, setting up the bitmaps is all the work
        // needed.
        if (history.size() == 0 && historyBitmap == null) {
            initBitmaps(sourceBitmap);
            invalidate();
            return;
        }
        currentRect = new RectF(baseRect);

        scratchCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        scratchCanvas.drawBitmap(sourceBitmap, 0, currentRect.top, bitmapPaint);

        // Show-original mode stops after drawing the untouched source.
        if (previewing) {
            invalidate();
            return;
        }

        int count = 0;
        Rect newRect = new Rect();
        for (Segment next : history) {
            if (count > historyIndex) {
                break;
            }

            // The band keeps the rows above and below it unscaled and takes the new height, so the
            // whole image scales by resize about its centre. Example: image rows 150 to 1150, band
            // 450 to 750 at scale 1.3 gives (390 + 300 + 400) / 1000 = 1.09, so the image becomes
            // rows 105 to 1195.
            int adjustedHeight = next.bottom - next.top;
            float resize = (adjustedHeight * 1.0f * next.scale + (next.top - currentRect.top)
                    + (currentRect.bottom - next.bottom)) / currentRect.height();

            // 对currentRect以中心做竖直缩放
            RectF resizedRect = new RectF();
            Matrix matrix = new Matrix();
            matrix.postTranslate(-currentRect.centerX(), -currentRect.centerY());
            matrix.postScale(1.0f, resize);
            matrix.postTranslate(currentRect.centerX(), currentRect.centerY());
            matrix.mapRect(resizedRect, currentRect);

            // 计算三块（不动部分·做缩放的部分·不动部分）
            Rect topSrcRect = new Rect((int) currentRect.left, (int) currentRect.top,
                    (int) currentRect.right, next.top);
            Rect midSrcRect = new Rect((int) currentRect.left, next.top,
                    (int) currentRect.right, next.bottom);
            Rect bottomSrcRect = new Rect((int) currentRect.left, next.bottom,
                    (int) currentRect.right, (int) currentRect.bottom);
            Rect topDstRect = new Rect((int) resizedRect.left, (int) resizedRect.top,
                    (int) resizedRect.right, (int) resizedRect.top + (next.top - (int) currentRect.top));
            Rect midDstRect = new Rect((int) resizedRect.left, topDstRect.bottom,
                    (int) resizedRect.right, topDstRect.bottom + (int) (adjustedHeight * next.scale * 1.0f));
            // The last band drawn becomes the new handle rectangle, so the handles follow the
            // stretched band.
            newRect = midDstRect;
            Rect bottomDstRect = new Rect((int) resizedRect.left, midDstRect.bottom,
                    (int) resizedRect.right, (int) resizedRect.bottom);
            resultCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            resultCanvas.drawBitmap(historyBitmap, topSrcRect, topDstRect, bitmapPaint);
            resultCanvas.drawBitmap(historyBitmap, midSrcRect, midDstRect, bitmapPaint);
            resultCanvas.drawBitmap(historyBitmap, bottomSrcRect, bottomDstRect, bitmapPaint);

            // The result is copied back into historyBitmap because the next segment reads from it;
            // segment rows are therefore in the image as it stood after earlier segments.
            scratchCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            scratchCanvas.drawBitmap(resultBuffer, 0, 0, bitmapPaint);
            currentRect = resizedRect;
            count++;
        }
        invalidate();
        final Rect updatedRect = newRect;
        // Posted so the handles move after the current drawing pass; if no segment was applied,
        // newRect is empty and updateHandles uses its default band.
        post(new Runnable() {
            @Override
            public void run() {
                updateHandles(updatedRect);
            }
        });

    }

    private void initBitmaps(Bitmap bitmap) {
        this.sourceBitmap = bitmap;

        // Example: a 1000-pixel-tall source gives a 1300-row working bitmap, a 700-row minimum
        // height, and 150 rows of padding, so baseRect covers rows 150 to 1150.
        canvasHeight = (int) (bitmap.getHeight() * 1.3f);
        minSegmentHeight = (int) (bitmap.getHeight() * 0.70000005f);

        int resultPaddingY = (canvasHeight - sourceBitmap.getHeight()) / 2;
        baseRect = new RectF(0, resultPaddingY, sourceBitmap.getWidth(),
                resultPaddingY + sourceBitmap.getHeight());
        currentRect = new RectF(baseRect);

        // The two working bitmaps are created only on the first call; later calls reuse them at
        // their first size.
        if (resultBuffer == null) {
            resultBuffer = Bitmap.createBitmap(bitmap.getWidth(), canvasHeight,
                    Bitmap.Config.ARGB_8888);
            resultCanvas = new Canvas(resultBuffer);
        }

        if (historyBitmap == null) {
            historyBitmap = Bitmap.createBitmap(bitmap.getWidth(), canvasHeight,
                    Bitmap.Config.ARGB_8888);
            scratchCanvas = new Canvas(historyBitmap);
        }
        scratchCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        scratchCanvas.drawBitmap(sourceBitmap, 0, resultPaddingY, bitmapPaint);
    }

    /**
     * 用于设置历史图层中，需要拖动条幅调整的矩形（而不是整个图像区域）
     *
     * @param rect target rect
     */
    private void updateHandles(Rect rect) {
        // Handles cannot be placed until onMatrixChanged has reported where the image is on
        // screen.
        if (imageBounds == null) {
            return;
        }
        float topY = baseRect.top + baseRect.height() / 3;
        float bottomY = baseRect.bottom - baseRect.height() / 3;
        // An empty rectangle falls back to the middle third of the unstretched image; for rows 150
        // to 1150 that is about 483 to 816.
        if (rect.width() == 0 && rect.height() == 0) {
            rect = new Rect((int) baseRect.left, (int) topY, (int) baseRect.right, (int) bottomY);
        }

        RectF src = new RectF(0, 0, historyBitmap.getWidth(), historyBitmap.getHeight());
        RectF dst = new RectF(imageBounds);
        Matrix m = new Matrix();
        // Maps working-bitmap pixels to view pixels the same way the image is fitted into
        // imageBounds; both handles sit one radius in from the band's right edge.
        m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        RectF mappedRect = new RectF(rect);
        m.mapRect(mappedRect);
        topHandle = new Point((int) mappedRect.right - handleRadius, (int) mappedRect.top);
        bottomHandle = new Point((int) mappedRect.right - handleRadius, (int) mappedRect.bottom);
        invalidate();
    }

    /**
     * called when the user has started to drag the seek bar; creates a new segment
     * from the current handle positions when needed
     *
     * @param seekBar SeekBar
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handlesVisible = false;
        discardRedoHistory();
        progressBar = seekBar;
        // A segment is reused across drags until a touch-down, undo or redo asks for a new one.
        if (needsNewSegment || currentSegment == null) {
            needsNewSegment = false;
            RectF src = new RectF(0, 0, historyBitmap.getWidth(), historyBitmap.getHeight());
            RectF dst = new RectF(imageBounds);
            Matrix m = new Matrix();
            m.setRectToRect(dst, src, Matrix.ScaleToFit.CENTER);
            RectF srcRect =
                    new RectF(imageBounds.left, topHandle.y, imageBounds.right, bottomHandle.y);
            m.mapRect(srcRect);
            currentSegment = new Segment((int) srcRect.top, (int) srcRect.bottom, 1.0f);

            if (!history.contains(currentSegment)) {
                history.add(currentSegment);
            }
        }

        adjusting = true;

        // point at the newest segment
        historyIndex = history.size() - 1;
        invalidate();
    }

    /**
     * notification that the progress level has changed. fromUser is false if the
     * progress was changed programmatically
     *
     * @param progress int
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        progressBar = seekBar;
        // Progress 0 to 100 maps to scale 0.7 to 1.3, with 50 meaning 1.0; for example progress 75
        // gives 0.15 + 1 = 1.15.
        if (fromUser && currentSegment != null) {
            float preScale = currentSegment.scale;
            float fromScale = 0.3f;
            currentSegment.setScale((progress - 50) * fromScale / 50.0f + 1.0f);
            // A scale that makes any cumulative height leave its range is reverted and the seek
            // bar jumps back to the last accepted value, so the image never leaves its limits.
            if (isHeightOutOfRange()) {
                currentSegment.setScale(preScale);
                seekBar.setProgress(lastProgress);
                return;
            }
            lastProgress = progress;
            currentSegment.setScale((progress - 50) * fromScale / 50.0f + 1.0f);
            renderHistory();
        } else {
            // Changes made in code, such as the resets to 50, only update the remembered value and
            // do not rescale anything.
            lastProgress = progress;
        }
    }

    /**
     * notification that the user has finished a touch gesture
     *
     * @param seekBar SeekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progressBar = seekBar;
        adjusting = false;
        invalidate();
    }

    @Override
    public void setSourceBitmap(Bitmap bitmap) {
        initBitmaps(bitmap);
        // The view shows the working bitmap, not the source, so every later render appears without
        // setting a new image.
        super.setImageBitmap(historyBitmap);
        post(new Runnable() {
            @Override
            public void run() {
                // After layout, the handles start around the middle third of the image.
                Rect rect = new Rect((int) baseRect.left,
                        (int) (baseRect.top + baseRect.height() / 3),
                        (int) baseRect.right,
                        (int) (baseRect.bottom - baseRect.height() / 3));
                updateHandles(rect);
            }
        });
    }

    /**
     * 从history bitmap中截取当前图像区域
     *
     * @return Bitmap
     */
    @Override
    public Bitmap getResultBitmap() {
        if (sourceBitmap == null || historyBitmap == null) {
            return null;
        }

        // Crops the image rows currentRect out of the working bitmap. When the stretched height
        // equals the source height, the crop is drawn back into the source bitmap itself, which is
        // returned; otherwise a new bitmap of the stretched size is made.
        if (sourceBitmap.getHeight() == currentRect.height()) {
            Bitmap result = sourceBitmap;
            Canvas canvas = new Canvas(result);
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            Rect dest = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            Rect src = new Rect((int) currentRect.left, (int) currentRect.top,
                    (int) currentRect.right, (int) currentRect.bottom);
            canvas.drawBitmap(historyBitmap, src, dest, bitmapPaint);
            return result;
        } else {
            Bitmap result =
                    Bitmap.createBitmap((int) currentRect.width(), (int) currentRect.height(),
                            Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Rect dest = new Rect(0, 0, result.getWidth(), result.getHeight());
            Rect src = new Rect((int) currentRect.left, (int) currentRect.top,
                    (int) currentRect.right, (int) currentRect.bottom);
            canvas.drawBitmap(historyBitmap, src, dest, bitmapPaint);
            return result;
        }
    }

    /**
     * Replays every segment on the stack with the same centred scaling as renderHistory, reporting
     * true if any step gives a height below minSegmentHeight or above canvasHeight. Example: with
     * 1000 source rows, a single band of 300 rows at scale 0.7 gives 910, which is within 700 to
     * 1300.
     */
    private boolean isHeightOutOfRange() {
        float scale;

        RectF tempRect = new RectF(baseRect);
        for (Segment next : history) {
            scale = ((next.bottom - next.top) * 1.0f * next.scale + (next.top - tempRect.top)
                    + (tempRect.bottom - next.bottom)) / tempRect.height();

            RectF resultRect = new RectF();
            Matrix matrix = new Matrix();
            matrix.postTranslate(-tempRect.centerX(), -tempRect.centerY());
            matrix.postScale(1.0f, scale);
            matrix.postTranslate(tempRect.centerX(), tempRect.centerY());
            matrix.mapRect(resultRect, tempRect);
            if (resultRect.height() < minSegmentHeight || resultRect.height() > canvasHeight) {
                return true;
            }
            tempRect = resultRect;
        }
        return false;
    }

    /**
     * will be called when zooming or panning call this method to notify changes
     * <p>
     * 此处取出的matrix是基于canvas的坐标系所截取的matrix，也就是正常显示的大小矩形
     *
     * @param rect RectF
     */
    @Override
    public void onMatrixChanged(RectF rect) {
        // imageBounds is kept as the on-screen rectangle of the working bitmap, in view pixels.
        imageBounds = rect;
    }

    /**
     * 可以拖动调整拉伸长度的draw
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (topHandle.x <= 0 || bottomHandle.x <= 0) {
            return;
        }
        // The tinted band and the two lines are drawn only while a handle is being dragged, the
        // seek bar is in use, or handlesVisible is set; the handle icons are drawn in every case.
        if (draggingTop || draggingBottom || adjusting || handlesVisible) {
            canvas.save();
            canvas.clipRect(imageBounds.left, topHandle.y, imageBounds.right, bottomHandle.y);
            // Translucent pink overlay, clipped to the band between the handles.
            canvas.drawColor(0x4DFF6671);
            canvas.restore();

            handleRect.set(
                    marginLeft,
                    topHandle.y - (lineThickness / 2),
                    getWidth() - handleRadius,
                    topHandle.y + (lineThickness / 2));
            canvas.drawRect(handleRect, handlePaint);

            handleRect.set(
                    marginLeft,
                    bottomHandle.y - (lineThickness / 2),
                    getWidth() - handleRadius,
                    bottomHandle.y + (lineThickness / 2));
            canvas.drawRect(handleRect, handlePaint);
        }
        {
            // The icons are centred on the handle points.
            int offsetX = handleBitmap.getWidth() / 2;
            int offsetY = handleBitmap.getHeight() / 2;
            canvas.drawBitmap(handleBitmap, topHandle.x - offsetX, topHandle.y - offsetY, handlePaint);
            canvas.drawBitmap(handleBitmap, bottomHandle.x - offsetX, bottomHandle.y - offsetY, handlePaint);
        }
    }

    /**
     * One stretch step: the working-bitmap rows top to bottom, as they stood when it was made, and
     * the vertical scale applied to them.
     */
    class Segment {
        float scale;
        int top, bottom;

        Segment(int top, int bottom, float scale) {
            setRange(top, bottom, scale);
        }

        void setRange(int top, int bottom, float scale) {
            this.top = top;
            this.bottom = bottom;
            this.scale = scale;
        }

        void setScale(float scale) {
            this.scale = scale;
        }
    }
}
