/*
 * Lets the user paint a mosaic mask over a source bitmap and pan or zoom the result with two
 * fingers. A single-finger touch becomes a stroke whose points are mapped through the inverse of
 * the draw matrix into bitmap pixels. The stroke is drawn into a mask bitmap of the source's size,
 * and onDraw overlays that mask on the source. Each finished stroke is pushed onto a history
 * stack; undo and redo clear the mask and replay entries up to historyIndex. The draw matrix
 * combines a fit-to-view baseMatrix with a user matrix changed by gestures. Loading waits for the
 * first layout, because fitting needs the view size.
 */
package com.almevio.module.edit.view.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.almevio.module.edit.view.HistoryView;
import com.app.OneApplication;
import com.quaberio.muiltitouch.RotateGestureDetector;
import com.quaberio.muiltitouch.ScaleGestureDetector;
import com.selnorex.utils.DisplayUtils;
import com.selnorex.utils.GestureHandler;
import com.selnorex.utils.MatrixAnimation;

import java.util.Stack;

import unnamed.BoundedDrawable;
import unnamed.ClipPathDrawable;
import unnamed.MosaicRenderer;
import unnamed.PointStore;

/**
 * The history view calls undo, redo, canUndo and canRedo through HistoryViewListener, and
 * GestureHandler delivers the pan and scale callbacks whose names end in 2.
 */
public class MosaicView extends View implements HistoryView.HistoryViewListener, GestureHandler.GestureListener {
    /**
     * Chooses how strokes reach the mask: a path with brushPaint, a path with the clearing
     * eraserPaint, or stamped copies of brushBitmap for BITMAP.
     */
    private MosaicView.BrushType brushType;
    private Bitmap srcBitmap;
    private Bitmap.Config bitmapConfig;
    /**
     * Draws into mosaicBitmap, so every stroke, undo replay and clear on this canvas changes the
     * overlay that onDraw shows.
     */
    private Canvas maskCanvas;
    private Bitmap brushBitmap;
    private Paint brushPaint;
    private Paint eraserPaint;
    private Paint stampPaint;
    private Paint bitmapPaint;
    private Paint tempPaint;
    private Bitmap mosaicBitmap;
    private Rect tempRect;
    private int srcWidth;
    private int srcHeight;
    private Path currentPath;
    /**
     * Stamp centres for the BITMAP brush, in bitmap pixels; a fresh store replaces it after each
     * committed stroke.
     */
    private PointStore pointStore;
    /**
     * Source bounds at the origin; it stays empty until a source has been fitted, and
     * getSupportScale divides by its width.
     */
    private Rect baseRect;
    private RectF clipRect;
    private float lastX;
    private float lastY;
    private boolean strokeMoved;
    /**
     * True while nothing has been drawn since the last load, clear or full undo; endStroke records
     * a history entry only when this is false.
     */
    private boolean clean;
    private float brushWidth;
    private float eraserWidth;
    private int brushColor;
    private Stack<BoundedDrawable> history;
    /**
     * Index of the last applied history entry, or -1 when none is applied; entries above it can be
     * redone until a new stroke truncates them.
     */
    private int historyIndex;
    private RectF viewRect;
    /**
     * Source bounds after baseMatrix alone, i.e. the fitted rest position that onPressEnd snaps
     * back to.
     */
    private RectF mappedRect;
    private Matrix baseMatrix;
    private Matrix drawMatrix;
    private Matrix matrix;
    /**
     * Shared scratch matrix: computeDrawMatrix returns it, and the stroke code overwrites it with
     * inverses, so its value lasts only until the next such call.
     */
    private Matrix imageMatrix;
    private boolean scalable;
    private boolean animating;
    private MatrixAnimation matrixAnimation;
    private Transformation transformation;
    /**
     * 0 means idle, 1 means drawing with one finger, and 2 means a two-finger gesture that pans or
     * scales instead of drawing.
     */
    private int touchMode;
    private boolean layoutDone;
    /**
     * Region grown by each non-eraser stroke point plus half the brush width; getContentLeft and
     * getContentTop offset the mask by its corner when composing.
     */
    private Rect contentBounds;
    private float contentPadding;
    private OnOperationListener operationListener;
    private GestureHandler gestureHelper;
    private HistoryView historyView;
    private boolean showOrigin;

    public MosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.brushType = MosaicView.BrushType.COLOR;
        this.bitmapConfig = Bitmap.Config.ARGB_4444;
        this.baseRect = new Rect();
        this.strokeMoved = false;
        this.clean = true;
        this.brushWidth = 10.0F;
        this.eraserWidth = 10.0F;
        this.brushColor = -16777216;
        this.history = new Stack<>();
        this.historyIndex = -1;
        this.scalable = true;
        this.animating = false;
        this.matrixAnimation = null;
        this.transformation = null;
        this.touchMode = 0;
        this.layoutDone = false;
        this.contentBounds = new Rect();
        this.contentPadding = 0.0F;
        // initView runs after the defaults because initBrushPaint reads brushColor and brushWidth
        // when it builds the paint.
        this.initView();
    }

    public MosaicView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        this.baseMatrix = new Matrix();
        this.drawMatrix = new Matrix();
        this.matrix = new Matrix();
        this.imageMatrix = new Matrix();
        this.initBrushPaint();
        this.currentPath = new Path();
        this.pointStore = new PointStore();
        this.stampPaint = new Paint(1);
        this.tempRect = new Rect();
        this.bitmapPaint = new Paint(7);
        // The eraser copies brushPaint's stroke style and join, so initBrushPaint must already
        // have run; the CLEAR mode then makes its pixels transparent in the mask.
        this.eraserPaint = new Paint(this.brushPaint);
        this.eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.eraserPaint.setStrokeWidth(this.eraserWidth);
        // The gesture handler reports back to this view, which filters its callbacks by touchMode.
        this.gestureHelper = new GestureHandler(this.getContext(), this);
        this.tempPaint = new Paint();
        this.viewRect = new RectF();
        this.mappedRect = new RectF();
    }

    /**
     * Creates the paint only once but always reapplies style, color and width; the width is in
     * screen pixels and is divided by getSupportScale when drawn into the mask.
     */
    private void initBrushPaint() {
        if (this.brushPaint == null) {
            this.brushPaint = new Paint(3);
        }

        this.brushPaint.setAntiAlias(false);
        this.brushPaint.setDither(true);
        this.brushPaint.setStyle(Paint.Style.STROKE);
        this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
        this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
        this.brushPaint.setColor(this.brushColor);
        this.brushPaint.setStrokeWidth(this.brushWidth);
    }

    public void setHistoryView(HistoryView historyView) {
        this.historyView = historyView;
        this.historyView.setOnHistoryViewListener(this);
    }

    public void setShowOrigin(boolean showOrigin) {
        this.showOrigin = showOrigin;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.matrixAnimation == null || this.matrixAnimation.hasEnded()) {
            this.animating = false;
        } else {
            this.matrixAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), this.transformation);
            // When the interpolated matrix equals the current draw matrix nothing needs
            // recomputing, but invalidate still asks for the next frame so the animation keeps
            // advancing.
            if (this.transformation.getMatrix().equals(this.getDrawMatrix())) {
                this.invalidate();
            } else {
                this.matrix.set(this.transformation.getMatrix());
                this.setDrawMatrix(this.computeDrawMatrix());
            }
        }

        if (this.srcBitmap != null && !this.srcBitmap.isRecycled() && this.bitmapPaint != null) {
            canvas.drawBitmap(this.srcBitmap, this.getDrawMatrix(), this.bitmapPaint);
        }

        // With showOrigin set, only the source is drawn and the live stroke is not written into
        // the mask. Before the first load there is no mask to write into or draw.
        if (!this.showOrigin && this.maskCanvas != null) {
            float x;
            if (this.brushType == MosaicView.BrushType.ERASER) {
                if (this.currentPath != null && this.eraserPaint != null) {
                    this.tempPaint.set(this.eraserPaint);
                    // Converts the screen-pixel width into bitmap pixels: brushWidth 10 with a
                    // 2000-pixel source fitted into 1000 pixels gives scale 0.5 and a 20-pixel
                    // line in the mask.
                    this.tempPaint.setStrokeWidth(this.tempPaint.getStrokeWidth() / this.getSupportScale());
                    this.imageMatrix.set(this.getDrawMatrix());
                    this.imageMatrix.invert(this.imageMatrix);
                    this.maskCanvas.save();
                    // The inverse draw matrix maps the view bounds into bitmap space, so the
                    // stroke is clipped to the part of the source currently on screen.
                    this.maskCanvas.clipRect(this.getMappedViewRect(this.imageMatrix));
                    this.maskCanvas.drawPath(this.currentPath, this.tempPaint);
                    this.maskCanvas.restore();
                }
            } else if (this.brushType == MosaicView.BrushType.BITMAP) {
                if (this.brushBitmap != null && this.stampPaint != null && this.pointStore != null) {
                    this.imageMatrix.set(this.getDrawMatrix());
                    this.imageMatrix.invert(this.imageMatrix);
                    this.maskCanvas.save();
                    x = this.getSupportScale();
                    // Half the stamp size in bitmap pixels, truncated to an int: brushWidth 40 at
                    // scale 0.5 gives 40, so each stamp covers an 80 by 80 square centred on its
                    // point.
                    int halfBrushWidth = (int) (this.brushWidth / x / 2.0F);

                    // All stored points are stamped again on every frame until endStroke commits
                    // them and swaps in an empty store.
                    for (int i = 0; i < this.pointStore.getPointCount(); ++i) {
                        this.tempRect.left = (int) (this.pointStore.getPoint(i).x - halfBrushWidth);
                        this.tempRect.top = (int) (this.pointStore.getPoint(i).y - halfBrushWidth);
                        this.tempRect.right = this.tempRect.left + halfBrushWidth * 2;
                        this.tempRect.bottom = this.tempRect.top + halfBrushWidth * 2;
                        this.maskCanvas.drawBitmap(this.brushBitmap, (Rect) null, this.tempRect, this.stampPaint);
                    }

                    this.maskCanvas.restore();
                }
            } else if (this.currentPath != null && this.brushPaint != null) {
                this.tempPaint.set(this.brushPaint);
                this.tempPaint.setStrokeWidth(this.tempPaint.getStrokeWidth() / this.getSupportScale());
                this.imageMatrix.set(this.getDrawMatrix());
                this.imageMatrix.invert(this.imageMatrix);
                this.maskCanvas.save();
                this.maskCanvas.clipRect(this.getMappedViewRect(this.imageMatrix));
                this.maskCanvas.drawPath(this.currentPath, this.tempPaint);
                this.maskCanvas.restore();
            }

            if (this.mosaicBitmap != null && !this.mosaicBitmap.isRecycled() && this.bitmapPaint != null) {
                if (this.clipRect != null) {
                    // The optional clip limits only the mask overlay; the source has already been
                    // drawn unclipped.
                    canvas.clipRect(this.clipRect);
                }

                canvas.drawBitmap(this.mosaicBitmap, this.getDrawMatrix(), this.bitmapPaint);
                if (this.clipRect != null) {
                    canvas.save();
                }

            }
        }
    }

    public void setClipRect(RectF rect) {
        this.clipRect = rect;
        this.invalidate();
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    /**
     * A null or recycled bitmap is ignored and the previous source stays; before the first layout
     * the bitmap is only stored, and initViewRect loads it later.
     */
    public void setSrcBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            this.srcBitmap = bitmap;
            this.clean = true;
            if (this.layoutDone) {
                this.loadSourceBitmap();
            }

        }
    }

    /**
     * Loading replaces the mask with a new transparent bitmap of the source's size, fits the
     * source to the view and drops all history, so earlier strokes cannot be undone into the new
     * image.
     */
    private void loadSourceBitmap() {
        if (this.srcBitmap != null && !this.srcBitmap.isRecycled()) {
            this.createMosaicCanvas();
            if (this.maskCanvas != null) {
                this.maskCanvas.drawColor(0, PorterDuff.Mode.SRC);
                this.fitBitmapToView(this.srcBitmap);
                this.clearHistory();
                this.invalidate();
            }

        }
    }

    /**
     * Computes where the source sits in the view only to widen contentBounds, then fits it with
     * baseMatrix. For a 1000x800 view and a 2000x1000 source, ratio 2 exceeds 1.25, so the scaled
     * height is 500 and y is (800 - 500) / 2 = 150.
     */
    private void fitBitmapToView(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int x = 0;
        int y = 0;
        // A source that fits unscaled is centred at its own size for the bounds, although the
        // CENTER fit below can still scale it up.
        if (w <= this.getWidth() && h <= this.getHeight()) {
            x = (this.getWidth() - w) / 2;
            y = (this.getHeight() - h) / 2;
        } else {
            float ratio = (float) w / (float) h;
            float sourceRatio = (float) this.getWidth() / (float) this.getHeight();
            if (ratio < sourceRatio) {
                int scaledWidth = (int) ((float) this.getHeight() * ratio);
                x = (this.getWidth() - scaledWidth) / 2;
            } else {
                int scaledHeight = (int) ((float) this.getWidth() / ratio);
                y = (this.getHeight() - scaledHeight) / 2;
            }
        }

        // contentBounds only grows here; a load's createMosaicCanvas resets it to the view size first.
        this.baseRect = new Rect(0, 0, w, h);
        this.contentBounds.left = Math.min(x, this.contentBounds.left);
        this.contentBounds.right = Math.max(x + w, this.contentBounds.right);
        this.contentBounds.top = Math.min(y, this.contentBounds.top);
        this.contentBounds.bottom = Math.max(y + h, this.contentBounds.bottom);
        this.srcWidth = w;
        this.srcHeight = h;
        RectF rect = new RectF(this.baseRect);
        this.baseMatrix.reset();
        // CENTER keeps the aspect ratio and centres the scaled source, so mappedRect becomes the
        // letterboxed rectangle the image rests in.
        this.baseMatrix.setRectToRect(rect, this.viewRect, Matrix.ScaleToFit.CENTER);
        this.mappedRect.set(rect);
        this.baseMatrix.mapRect(this.mappedRect);
        // The user pan and zoom in matrix are kept and reapplied on top of the new fit.
        this.setDrawMatrix(this.computeDrawMatrix());
    }

    /**
     * Switches the active brush type; the type is stored last, after whichever paint or bitmap
     * setup its branch needs.
     */
    public void setBrush(BrushSettings brush) {
        if (brush.type == MosaicView.BrushType.ERASER) {
            // Reapplies the shared width, which setBrushWidth also updates.
            this.eraserPaint.setStrokeWidth(this.eraserWidth);
        } else if (brush.type == MosaicView.BrushType.BITMAP) {
            this.brushBitmap = brush.bitmap;
        } else if (brush.type == MosaicView.BrushType.NORMAL_MOSAIC || brush.type == MosaicView.BrushType.BITMAP_MOSAIC) {
            if (this.brushPaint == null) {
                this.initBrushPaint();
                this.brushPaint.setColor(brush.color);
            }

            this.brushColor = brush.color;
            if (brush.type == BrushType.NORMAL_MOSAIC) {
                // Build the mosaic shader once the current effect can be rendered
                post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = getMosaicEffectBitmap();
                        if (bitmap != null && srcWidth != 0 && srcHeight != 0) {
                            // Scaling to the source size keeps shader pixels aligned with mask
                            // pixels, because strokes are drawn into the mask in bitmap
                            // coordinates.
                            bitmap = Bitmap.createScaledBitmap(bitmap, srcWidth, srcHeight, true);
                            if (bitmap == null) {
                                return;
                            }
                            bitmap = createMosaicBitmap(bitmap);
                            if (bitmap == null) {
                                return;
                            }
                            // MIRROR tiling fills with reflected copies if a stroke reaches past
                            // the shader's edges.
                            Shader shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                            brushPaint.setShader(shader);
                        }
                    }
                });
            } else if (brush.type == BrushType.BITMAP_MOSAIC) {
                // A BITMAP_MOSAIC brush tiles the supplied pattern across the mask instead of
                // using a pixelated copy of the image.
                Shader shader = new BitmapShader(brush.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                this.brushPaint.setShader(shader);
            } else {
                this.brushPaint.setShader(null);
                this.brushPaint.setColor(this.brushColor);
            }
        }

        this.brushType = brush.type;
    }

    /**
     * Pixelates a bitmap into square cells. With a cell of 8 dp, for example 24 pixels at density
     * 3, a 1000-pixel width gives ceil(1000 / 24) = 42 columns, and the last column is trimmed to
     * 1000 - 984 = 16 pixels. An empty input returns null.
     */
    private Bitmap createMosaicBitmap(Bitmap targetBitmap) {
        int myWidth = targetBitmap.getWidth();
        int myHeight = targetBitmap.getHeight();
        if (myWidth <= 0 || myHeight <= 0) {
            return null;
        }
        Bitmap mosaicBitmap = Bitmap.createBitmap(myWidth, myHeight, Bitmap.Config.ARGB_8888);
        Canvas drawCanvas = new Canvas(mosaicBitmap);
        int mosaicSize = DisplayUtils.dpToPx(OneApplication.getAppContext(), 8f);
        int countWidth = (int) Math.ceil(myWidth / (float) mosaicSize);
        int countHeight = (int) Math.ceil(myHeight / (float) mosaicSize);
        Paint p = new Paint();
        p.setAntiAlias(true);
        Rect rect;
        // Fill each cell with the color of its top-left pixel
        for (int j = 0; j < countWidth; ++j) {
            for (int k = 0; k < countHeight; ++k) {
                int left = j * mosaicSize;
                int top = k * mosaicSize;
                int right = left + mosaicSize;
                if (right > myWidth) {
                    right = myWidth;
                }

                int bottom = top + mosaicSize;
                if (bottom > myHeight) {
                    bottom = myHeight;
                }

                rect = new Rect(left, top, right, bottom);
                // Each cell takes the color of its top-left pixel, which always lies inside the
                // bitmap because left and top are multiples of the cell size below the width and
                // height.
                int color = targetBitmap.getPixel(left, top);
                p.setColor(color);
                drawCanvas.drawRect(rect, p);
            }
        }

        drawCanvas.save();
        return mosaicBitmap;
    }

    /**
     * One width drives both brush and eraser, so changing it affects the next stroke of either
     * type.
     */
    public void setBrushWidth(float width) {
        if (this.brushPaint == null) {
            this.initBrushPaint();
        }

        this.brushPaint.setStrokeWidth(width);
        this.eraserWidth = width;
        if (this.eraserPaint != null) {
            this.eraserPaint.setStrokeWidth(width);
        }

        this.brushWidth = width;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a layout that changed position or size refits; identical layouts keep the current
        // fit and mask.
        if (changed) {
            this.initViewRect();
        }

    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.isEnabled()) {
            return false;
        } else {
            float x = event.getX();
            float y = event.getY();
            int pointCount = event.getPointerCount();

            // The action is masked to its low byte so pointer-index bits do not change which case
            // runs.
            switch (event.getAction() & 255) {
                // A single pointer going down starts a stroke in mode 1; a down with several
                // pointers goes straight to gesture mode 2 and draws nothing.
                case 0:
                    strokeMoved = false;
                    if (pointCount == 1) {
                        touchMode = 1;
                        Log.d("Test", "draw start");
                        startStroke(x, y);
                        invalidate();
                    } else {
                        touchMode = 2;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (this.touchMode == 1) {
                        Log.d("Test", "draw move");
                        continueStroke(x, y);
                        this.invalidate();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (this.touchMode == 1) {
                        Log.d("Test", "draw stop");
                        endStroke();
                        this.invalidate();
                    }
                    this.strokeMoved = false;
                    break;

                // A second finger during drawing ends it. A BITMAP stroke is committed and then
                // undone at once, so its stamps are discarded. A path stroke is kept only if it
                // had already moved at least one step.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (this.touchMode == 1) {
                        if (this.brushType == BrushType.BITMAP) {
                            if (this.pointStore != null && this.pointStore.getPointCount() != 0) {
                                Log.d("Test", "draw stop");
                                this.endStroke();
                                this.undoStroke();
                                this.invalidate();
                                if (this.operationListener != null) {
                                    this.operationListener.onStrokeEnd(this.lastX, this.lastY);
                                }
                            }
                        } else if (this.strokeMoved) {
                            Log.d("Test", "draw stop");
                            this.endStroke();
                            this.invalidate();
                        }
                    }

                    // Exactly two pointers switch to gesture mode; any other count leaves the view
                    // idle until the next single-finger down.
                    if (pointCount == 2) {
                        touchMode = 2;
                    } else {
                        touchMode = 0;
                    }
                    break;
                // When one of two fingers lifts, the view goes idle, so the remaining finger
                // neither draws nor pans.
                case 6:
                    if (pointCount == 2) {
                        touchMode = 0;
                    }
                    break;
            }

            // Gestures always receive the event, but onScroll2 and onScale2 act only in mode 2, so
            // single-finger drawing does not also move the image.
            if (this.scalable) {
                Log.d("Test", "do scale rotation");
                this.gestureHelper.handleTouch(event);
            }

            return true;
        }

    }

    /**
     * Maps the touch point into bitmap pixels with the inverse draw matrix, seeds the stroke,
     * records it as the last point and tells the listener.
     */
    private void startStroke(float x, float y) {
        if (this.brushType != BrushType.BITMAP || this.pointStore != null) {

            if (this.currentPath != null) {
                float[] coords = new float[]{x, y};
                this.imageMatrix.set(this.getDrawMatrix());
                this.imageMatrix.invert(this.imageMatrix);
                this.imageMatrix.mapPoints(coords);
                x = coords[0];
                y = coords[1];
                if (this.brushType == MosaicView.BrushType.BITMAP) {
                    this.pointStore.addPoint(new PointF(x, y));
                } else {
                    this.currentPath.reset();
                    this.currentPath.moveTo(x, y);
                }

                this.lastX = x;
                this.lastY = y;
                if (this.brushType != MosaicView.BrushType.ERASER) {
                    this.expandContentBounds(x, y);
                }

                // Drop redo entries beyond the current history position
                int i;
                // Starting a stroke discards redo entries. With five entries and historyIndex 2,
                // the loop runs for i = 2 and 3 and pops two entries, leaving index 2 on top;
                // update is called on each before it is dropped.
                if (this.historyIndex < this.history.size() - 1 && this.history.size() > 0) {
                    i = this.historyIndex;

                    for (int count = this.history.size() - 1; i < count; ++i) {
                        BoundedDrawable drawable = this.history.pop();
                        if (drawable != null) {
                            drawable.update();
                        }
                    }
                }

                if (this.operationListener != null) {
                    this.operationListener.onStrokeStart(this.lastX, this.lastY);
                }

            }
        }
    }

    /**
     * Extends the current stroke in bitmap pixels: the BITMAP brush gets evenly spaced stamp
     * points, and path brushes get smoothed curve segments.
     */
    private void continueStroke(float x, float y) {
        if (this.brushType != BrushType.BITMAP || this.pointStore != null) {

            if (this.currentPath != null) {
                float[] coords = new float[]{x, y};
                this.imageMatrix.set(this.getDrawMatrix());
                this.imageMatrix.invert(this.imageMatrix);
                this.imageMatrix.mapPoints(coords);
                x = coords[0];
                y = coords[1];
                float dx = Math.abs(x - this.lastX);
                float dy = Math.abs(y - this.lastY);
                float adjustedX;
                if (this.brushType == MosaicView.BrushType.BITMAP) {
                    // The stamp step is 0.9 of the brush width in bitmap pixels, so neighbouring
                    // stamps overlap slightly and leave no gap.
                    float min = this.brushWidth * 0.9F / this.getSupportScale();
                    if (dx >= min || dy >= min) {
                        // Fill the gap with stamp points spaced by the brush step
                        adjustedX = dy / dx;
                        int pathStack = 0;
                        int interval = 0;
                        boolean isHorizontal = false;
                        if (dx > dy) {
                            // The number of stamps is how many whole steps fit along the longer
                            // axis; the other coordinate follows the slope dy / dx.
                            pathStack = (int) (dx / min);
                            isHorizontal = true;
                        } else {
                            pathStack = (int) (dy / min);
                            isHorizontal = false;
                        }

                        float pointX = x;
                        float pointY = y;
                        // The four branches cover each direction of movement from the last point.
                        // For example, from (0,0) to (25,10) with step 10: dx is longer, there are
                        // 2 stamps, the slope is 0.4, and points (10,4) and (20,8) are added.
                        if (x <= this.lastX && y <= this.lastY) {
                            for (int i = 0; i < pathStack; ++i) {
                                interval = i + 1;
                                if (isHorizontal) {
                                    pointX = this.lastX - min * (float) interval;
                                    pointY = this.lastY - adjustedX * min * (float) interval;
                                } else {
                                    pointX = this.lastX - min * (float) interval / adjustedX;
                                    pointY = this.lastY - min * (float) interval;
                                }

                                this.pointStore.addPoint(new PointF(pointX, pointY));
                            }
                        } else if (x <= this.lastX && y >= this.lastY) {
                            for (int i = 0; i < pathStack; ++i) {
                                interval = i + 1;
                                if (isHorizontal) {
                                    pointX = this.lastX - min * (float) interval;
                                    pointY = this.lastY + adjustedX * min * (float) interval;
                                } else {
                                    pointX = this.lastX - min * (float) interval / adjustedX;
                                    pointY = this.lastY + min * (float) interval;
                                }

                                this.pointStore.addPoint(new PointF(pointX, pointY));
                            }
                        } else if (x >= this.lastX && y <= this.lastY) {
                            for (int i = 0; i < pathStack; ++i) {
                                interval = i + 1;
                                if (isHorizontal) {
                                    pointX = this.lastX + min * (float) interval;
                                    pointY = this.lastY - adjustedX * min * (float) interval;
                                } else {
                                    pointX = this.lastX + min * (float) interval / adjustedX;
                                    pointY = this.lastY - min * (float) interval;
                                }

                                this.pointStore.addPoint(new PointF(pointX, pointY));
                            }
                        } else if (x >= this.lastX && y >= this.lastY) {
                            for (int i = 0; i < pathStack; ++i) {
                                interval = i + 1;
                                if (isHorizontal) {
                                    pointX = this.lastX + min * (float) interval;
                                    pointY = this.lastY + adjustedX * min * (float) interval;
                                } else {
                                    pointX = this.lastX + min * (float) interval / adjustedX;
                                    pointY = this.lastY + min * (float) interval;
                                }

                                this.pointStore.addPoint(new PointF(pointX, pointY));
                            }
                        }

                        // The last point becomes the final stamp, not the touch point, so the
                        // 5-pixel remainder in that example carries into the next move.
                        this.lastX = pointX;
                        this.lastY = pointY;
                        this.strokeMoved = true;
                    }
                } else if (dx >= 4.0F || dy >= 4.0F) {
                    // The previous point is the control point and the midpoint is the end point,
                    // which gives a smooth curve through successive touches.
                    this.currentPath.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2.0F, (y + this.lastY) / 2.0F);
                    this.lastX = x;
                    this.lastY = y;
                    this.strokeMoved = true;
                }

                // Bounds grow with the raw touch point even when no stamp or segment was added.
                if (this.brushType != MosaicView.BrushType.ERASER) {
                    this.expandContentBounds(x, y);
                }

            }
        }
    }

    /**
     * Finalises the stroke: draws it permanently into the mask, records it in history when the
     * mask is no longer clean, and replaces the path or point store for the next stroke.
     */
    private void endStroke() {
        if (this.brushType != BrushType.BITMAP || this.pointStore != null) {

            float halfBrushSize;
            if (this.currentPath != null) {
                if (this.brushType != MosaicView.BrushType.BITMAP) {
                    halfBrushSize = 0.01F;
                    // Adds a tiny final segment so a tap that never moved still has something for
                    // the round cap to draw.
                    this.currentPath.lineTo(this.lastX + halfBrushSize, this.lastY + halfBrushSize);
                }

                // Without a mask nothing is committed, and the path or points remain for the next
                // stroke.
                if (this.maskCanvas != null) {
                    BoundedDrawable drawable = null;
                    Paint paint = this.tempPaint;
                    Matrix matrix = new Matrix(this.getDrawMatrix());
                    matrix.invert(matrix);
                    // The visible part of the source in bitmap pixels; it clips the commit and is
                    // stored with the history entry.
                    RectF region = this.getMappedViewRect(matrix);
                    // The eraser does not clear the clean flag, so an eraser stroke is recorded
                    // only if an earlier stroke already made the mask dirty.
                    if (this.brushType == MosaicView.BrushType.ERASER && this.eraserPaint != null) {
                        this.tempPaint.set(this.eraserPaint);
                        this.tempPaint.setStrokeWidth(this.tempPaint.getStrokeWidth() / this.getSupportScale());
                        this.maskCanvas.save();
                        this.maskCanvas.clipRect(region);
                        this.maskCanvas.drawPath(this.currentPath, this.tempPaint);
                        this.maskCanvas.restore();
                        paint = this.tempPaint;
                    } else if (this.brushType == MosaicView.BrushType.BITMAP) {
                        if (this.pointStore.getPointCount() != 0) {
                            this.maskCanvas.save();

                            for (int i = 0; i < this.pointStore.getPointCount(); ++i) {
                                // Committed stamps use 0.9 of the brush width, the same factor as
                                // the spacing step in continueStroke.
                                halfBrushSize = (float) ((int) ((double) this.brushWidth * 0.9D / (double) this.getSupportScale() / 2.0D));
                                Rect rect = new Rect((int) (this.pointStore.getPoint(i).x - halfBrushSize),
                                        (int) (this.pointStore.getPoint(i).y - halfBrushSize),
                                        (int) (this.pointStore.getPoint(i).x - halfBrushSize) + 2 * (int) halfBrushSize,
                                        (int) (this.pointStore.getPoint(i).y - halfBrushSize) + 2 * (int) halfBrushSize);
                                this.maskCanvas.drawBitmap(this.brushBitmap, (Rect) null, rect, this.stampPaint);
                            }

                            this.maskCanvas.restore();
                            this.clean = false;
                        }
                    } else if (this.brushPaint != null) {
                        this.tempPaint.set(this.brushPaint);
                        this.tempPaint.setStrokeWidth(this.tempPaint.getStrokeWidth() / this.getSupportScale());
                        this.maskCanvas.save();
                        this.maskCanvas.clipRect(region);
                        this.maskCanvas.drawPath(this.currentPath, this.tempPaint);
                        this.maskCanvas.restore();
                        this.clean = false;
                        paint = this.tempPaint;
                    }

                    if (!this.clean) {
                        if (this.brushType == MosaicView.BrushType.BITMAP) {
                            drawable = new MosaicRenderer(this, region, this.pointStore, this.stampPaint, this.contentBounds, this.brushWidth, this.brushBitmap);
                        } else {
                            // tempPaint is reused on every frame, so the entry gets its own copy
                            // of the paint.
                            Paint p = new Paint(paint);
                            drawable = new ClipPathDrawable(region, this.currentPath, p, this.contentBounds);
                        }

                        this.history.push(drawable);
                    }

                    // New instances replace the ones just handed to the history entry, so later
                    // strokes never modify the objects that entry was built with.
                    if (this.brushType == MosaicView.BrushType.BITMAP) {
                        this.pointStore = new PointStore();
                    } else {
                        this.currentPath = new Path();
                    }

                    this.brushPaint = new Paint(this.brushPaint);
                    this.contentBounds = new Rect(this.contentBounds);
                    // After a stroke the index points at the top entry, which keeps canRedo false.
                    this.historyIndex = this.history.size() - 1;
                    if (this.operationListener != null) {
                        this.operationListener.onStrokeEnd(this.lastX, this.lastY);
                    }

                }
            }
        }
    }

    /**
     * Grows the bounds by half the brush width around a point, truncating each side to an int.
     */
    private void expandContentBounds(float x, float y) {
        this.contentBounds.left = (int) Math.min(x - this.brushWidth / 2.0F, (float) this.contentBounds.left);
        this.contentBounds.right = (int) Math.max(x + this.brushWidth / 2.0F, (float) this.contentBounds.right);
        this.contentBounds.top = (int) Math.min(y - this.brushWidth / 2.0F, (float) this.contentBounds.top);
        this.contentBounds.bottom = (int) Math.max(y + this.brushWidth / 2.0F, (float) this.contentBounds.bottom);
    }

    private void setContentBounds(int right, int bottom) {
        this.contentBounds.left = 0;
        this.contentBounds.right = right;
        this.contentBounds.top = 0;
        this.contentBounds.bottom = bottom;
    }

    /**
     * Returns to the state right after loading: empty mask, no history, and the user matrix reset
     * to the plain fit.
     */
    public void reset() {
        this.clearCanvas();
        this.clearHistory();
        this.clean = true;
        this.matrix.reset();
        this.setDrawMatrix(this.computeDrawMatrix());
    }

    private void clearCanvas() {
        if (this.maskCanvas != null) {
            this.maskCanvas.drawColor(0, PorterDuff.Mode.SRC);
            this.invalidate();
        }

        // The bounds go back to the full view size, the same value createMosaicCanvas starts with.
        this.setContentBounds(this.getWidth(), this.getHeight());
        this.clean = true;
    }

    /**
     * Clears the mask, steps the index back and replays the remaining entries. From index 2 it
     * replays entries 0 and 1; from index 0 it reaches -1, replays nothing and resets the bounds
     * to the view size.
     */
    @Override
    public void undo() {
        if (this.history != null && !this.history.isEmpty()) {
            this.clean = true;
            if (this.maskCanvas != null) {
                this.maskCanvas.drawColor(0, PorterDuff.Mode.SRC);
                this.invalidate();
            }

            if (!this.history.isEmpty() && this.historyIndex > -1) {
                --this.historyIndex;
                if (this.historyIndex > -1) {
                    this.contentBounds = this.history.get(this.historyIndex).getBounds();
                    this.clean = false;
                } else {
                    // A new Rect is used so the instance taken from a history entry is not
                    // overwritten by setContentBounds.
                    this.contentBounds = new Rect();
                    this.setContentBounds(this.getWidth(), this.getHeight());
                }

                this.redrawHistory();
            }
        }
    }

    /**
     * Moves the index forward one entry and replays from the start, restoring the bounds that
     * entry reports.
     */
    @Override
    public void redo() {
        if (this.history != null && !this.history.isEmpty()) {
            this.clean = true;
            if (this.maskCanvas != null) {
                this.maskCanvas.drawColor(0, PorterDuff.Mode.SRC);
                this.invalidate();
            }

            if (!this.history.isEmpty() && this.historyIndex < this.history.size() - 1) {
                ++this.historyIndex;
                this.contentBounds = this.history.get(this.historyIndex).getBounds();
                this.clean = false;
                this.redrawHistory();
            }
        }
    }

    @Override
    public boolean canUndo() {
        return this.historyIndex > -1;
    }

    @Override
    public boolean canRedo() {
        int size = this.history.size();
        // Redo needs at least one entry above the current index.
        return size >= 1 && this.historyIndex < size - 1;
    }

    /**
     * Used on the second-finger path to discard a BITMAP stroke right after it is committed.
     */
    public void undoStroke() {
        this.undo();
    }

    /**
     * Entries are drawn in stack order from 0 up to historyIndex onto a mask the caller has just
     * cleared; order matters because eraser entries clear pixels drawn by earlier ones.
     */
    private void redrawHistory() {
        if (this.maskCanvas != null) {
            if (this.history != null) {
                for (int i = 0; i <= this.historyIndex; ++i) {
                    BoundedDrawable drawable = this.history.get(i);
                    if (drawable != null) {
                        drawable.draw(this.maskCanvas);
                    }
                }

                this.invalidate();
            }
        }
    }

    /**
     * Calls update on each entry before dropping it, the same as the redo truncation in
     * startStroke.
     */
    private void clearHistory() {
        for (BoundedDrawable drawable : this.history) {
            drawable.update();
        }

        this.history.clear();
        this.historyIndex = -1;
        this.clean = true;
    }

    @Override
    public boolean onScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d("Test", "change draw style");
        if (this.touchMode != 2) {
            return true;

        }
        float dx = -distanceX;
        float dy = -distanceY;
        RectF rect = this.getMappedBaseRect(this.computeDrawMatrix());
        if (rect.width() <= this.getWidth()) {
            dx = 0.0F;
        }

        if (rect.height() <= this.getHeight()) {
            dy = 0.0F;
        }

        if (rect.height() > this.getHeight()) {
            if (rect.top + dy > 0.0F) {
                dy = -rect.top;
            } else if (rect.bottom + dy < (float) this.getHeight()) {
                dy = (float) this.getHeight() - rect.bottom;
            }
        }

        if (rect.width() > this.getWidth()) {
            if (rect.left + dx > 0.0F) {
                dx = -rect.left;
            } else if (rect.right + dx < (float) this.getWidth()) {
                dx = (float) this.getWidth() - rect.right;
            }
        }

        if (dx != 0.0F || dy != 0.0F) {
            // A post-translation on the user matrix moves the image in view pixels, because it is
            // applied after baseMatrix.
            matrix.postTranslate(dx, dy);
            this.setDrawMatrix(this.computeDrawMatrix());
        }
        return true;
    }

    @Override
    public boolean onScale2(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float px = detector.getFocusX();
        float py = detector.getFocusY();
        if (this.touchMode != 2) {
            return true;

        }
        // testMatrix is the shared scratch matrix; scaling it predicts the new bounds before the
        // same scale is applied to the user matrix.
        Matrix testMatrix = this.computeDrawMatrix();
        RectF rect = this.getMappedBaseRect(testMatrix);
        if (rect.width() * scaleFactor < (float) this.getWidth() || rect.height() * scaleFactor < (float) this.getHeight()) {
            testMatrix.postScale(scaleFactor, scaleFactor, (float) (this.getWidth() / 2), (float) (this.getHeight() / 2));
            rect = this.getMappedBaseRect(testMatrix);
            this.matrix.postScale(scaleFactor, scaleFactor, (float) (this.getWidth() / 2), (float) (this.getHeight() / 2));
            this.alignToView(rect);
        } else {
            testMatrix.postScale(scaleFactor, scaleFactor, px, py);
            rect = this.getMappedBaseRect(testMatrix);
            this.matrix.postScale(scaleFactor, scaleFactor, px, py);
            this.alignToView(rect);
        }
        this.setDrawMatrix(this.computeDrawMatrix());
        return true;
    }

    @Override
    public boolean onSingleTapUp2(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onRotate2(RotateGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onRotateBegin2(RotateGestureDetector detector) {
        return false;
    }

    @Override
    public void onRotateEnd2(RotateGestureDetector detector) {
    }

    @Override
    public void onLongPress2(MotionEvent e) {
    }

    /**
     * Flings are consumed without moving the image, and rotation is never handled.
     */
    @Override
    public boolean onFling2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onScaleBegin2(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd2(ScaleGestureDetector detector) {
    }

    @Override
    public void onPressStart(MotionEvent event) {
    }

    /**
     * When the gesture ends, an image at least as large as its fitted rectangle gets any edge that
     * moved inward snapped back; a smaller image returns to the plain fit. For example, mappedRect
     * left 0 and current left 30 shift the image by -30. Both cases animate from the old user
     * matrix.
     */
    @Override
    public void onPressEnd(MotionEvent event) {
        Log.d("Test", "draw when up Animation");
        RectF rect = this.getMappedBaseRect(this.computeDrawMatrix());
        float width = this.mappedRect.width();
        float height = this.mappedRect.height();
        // Nothing animates when the image is at least as large as the fitted rectangle and covers
        // it on every side.
        if (!(rect.width() < width) && !(rect.height() < height) && !(rect.left > this.mappedRect.left) && !(rect.right < this.mappedRect.right) && !(rect.top > this.mappedRect.top) && !(rect.bottom < this.mappedRect.bottom)) {
            return;
        }

        if (!(rect.width() < width) && !(rect.height() < height)) {
            Matrix fromMatrix = new Matrix(this.matrix);
            if (rect.left > this.mappedRect.left) {
                this.matrix.postTranslate(this.mappedRect.left - rect.left, 0.0F);
            }

            if (rect.top > this.mappedRect.top) {
                this.matrix.postTranslate(0.0F, this.mappedRect.top - rect.top);
            }

            if (rect.right < this.mappedRect.right) {
                this.matrix.postTranslate(this.mappedRect.right - rect.right, 0.0F);
            }

            if (rect.bottom < this.mappedRect.bottom) {
                this.matrix.postTranslate(0.0F, this.mappedRect.bottom - rect.bottom);
            }

            // The user matrix already holds the target here, but onDraw overwrites it with each
            // interpolated frame until the animation ends there.
            this.animateMatrix(fromMatrix, this.matrix);
        } else {
            Matrix fromMatrix = new Matrix(this.matrix);
            this.matrix.reset();
            this.animateMatrix(fromMatrix, this.matrix);
        }
    }

    /**
     * The first layout loads the pending source; later layouts only refit the loaded source and
     * keep the mask and history.
     */
    private void initViewRect() {
        this.viewRect.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
        // A later size change refits the loaded source and keeps the mask and its history.
        if (this.layoutDone && this.maskCanvas != null) {
            this.fitBitmapToView(this.srcBitmap);
            return;
        }
        this.layoutDone = true;
        this.loadSourceBitmap();
    }

    /**
     * Applies baseMatrix first and the user matrix second, so pan and zoom act in view pixels on
     * top of the fit.
     */
    private Matrix computeDrawMatrix() {
        imageMatrix.reset();
        imageMatrix.set(this.baseMatrix);
        imageMatrix.postConcat(this.matrix);
        return this.imageMatrix;
    }

    private Matrix getDrawMatrix() {
        return this.drawMatrix;
    }

    /**
     * Copies the value into drawMatrix, which keeps it stable even after the scratch matrix is
     * reused.
     */
    private void setDrawMatrix(Matrix matrix) {
        this.drawMatrix.set(matrix);
        this.invalidate();
    }

    /**
     * Ratio of the fitted width to the source width, for example 1000 / 2000 = 0.5. Only
     * baseMatrix counts, so zooming does not change how many bitmap pixels a brush covers.
     */
    public float getSupportScale() {
        RectF rect = new RectF(this.baseRect);

        this.baseMatrix.mapRect(rect);
        return rect.width() * 1.0F / (float) this.baseRect.width();
    }

    private RectF getMappedBaseRect(Matrix matrix) {
        RectF rect = new RectF(this.baseRect);

        matrix.mapRect(rect);
        return rect;
    }

    private RectF getMappedViewRect(Matrix matrix) {
        RectF rect = new RectF(this.viewRect);

        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Along each axis, an image larger than the view is clamped so no gap appears at an edge, and
     * a smaller one is centred. With view width 1000, image width 600 and left 100, dx is 200 -
     * 100 = 100, which moves the left edge to 200.
     */
    private void alignToView(RectF rect) {
        RectF rtViewRect = new RectF(this.viewRect);
        float viewWidth = this.viewRect.width();
        float viewHeight = this.viewRect.height();
        float dx = 0.0F;
        float dy = 0.0F;
        if (rect.height() > viewHeight) {
            if (rect.top > 0.0F) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
        } else {
            dy = (rtViewRect.height() - rect.height()) / 2.0F + rtViewRect.top - rect.top;
        }

        if (rect.width() > viewWidth) {
            if (rect.left > 0.0F) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
        } else {
            dx = (rtViewRect.width() - rect.width()) / 2.0F + rtViewRect.left - rect.left;
        }

        matrix.postTranslate(dx, dy);
    }

    /**
     * Starts an animation between two user matrices. A request made while one is running is
     * ignored, and the 150 ms animation is created once and reused.
     */
    public void animateMatrix(Matrix fromMatrix, Matrix toMatrix) {
        if (!this.animating) {
            this.animating = true;
            if (this.transformation == null) {
                this.transformation = new Transformation();
            }

            if (this.matrixAnimation == null) {
                this.matrixAnimation = new MatrixAnimation(fromMatrix, toMatrix);
                this.matrixAnimation.setDuration(150L);
            }

            this.matrixAnimation.setFromMatrix(fromMatrix);
            this.matrixAnimation.setToMatrix(toMatrix);
            this.matrixAnimation.start();
            this.invalidate();
        }
    }

    /**
     * The mask matches the source's pixel size and uses bitmapConfig, so stroke coordinates in
     * bitmap pixels address it directly.
     */
    private void createMosaicCanvas() {
        Bitmap mosaic = Bitmap.createBitmap(this.srcBitmap.getWidth(), this.srcBitmap.getHeight(), this.bitmapConfig);
        this.maskCanvas = new Canvas(mosaic);
        this.mosaicBitmap = mosaic;
        this.setContentBounds((int) this.viewRect.width(), (int) this.viewRect.height());
    }

    public MosaicView.OnOperationListener getOnOperationListener() {
        return this.operationListener;
    }

    public void setOnOperationListener(MosaicView.OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Both offsets subtract the padding and never go below 0.
     */
    public float getContentLeft() {
        return Math.max((float) this.contentBounds.left - this.contentPadding, 0.0F);
    }

    public float getContentTop() {
        return Math.max((float) this.contentBounds.top - this.contentPadding, 0.0F);
    }

    public float getContentPadding() {
        return this.contentPadding;
    }

    public void setContentPadding(float padding) {
        this.contentPadding = padding;
    }

    /**
     * Counts every entry, including those that can still be redone.
     */
    public int getStepCount() {
        return this.history == null ? 0 : this.history.size();
    }

    /**
     * Draws the source and then the mask, shifted by the content offsets, into a new bitmap of the
     * source's size. A null source throws inside the try, so the method returns null, as it does
     * for any other failure.
     */
    public Bitmap getMosaicEffectBitmap() {
        Bitmap resultBitmap = null;

        try {
            resultBitmap = Bitmap.createBitmap(this.srcBitmap.getWidth(), this.srcBitmap.getHeight(), this.bitmapConfig);
            Canvas canvas = new Canvas(resultBitmap);
            if (this.srcBitmap != null && !this.srcBitmap.isRecycled()) {
                canvas.drawBitmap(this.srcBitmap, 0.0F, 0.0F, this.bitmapPaint);
            } else {
                canvas.drawColor(-1);
            }

            if (this.mosaicBitmap != null && !this.mosaicBitmap.isRecycled()) {
                canvas.drawBitmap(this.mosaicBitmap, 0.0F - this.getContentLeft(), 0.0F - this.getContentTop(), this.bitmapPaint);
            }
        } catch (Exception e) {
            return null;
        }

        return resultBitmap;
    }

    /**
     * COLOR paints with the plain paint color, the two mosaic types paint with a bitmap shader,
     * ERASER clears mask pixels, and BITMAP stamps a bitmap at spaced points.
     */
    public static enum BrushType {
        COLOR,
        BITMAP_MOSAIC,
        NORMAL_MOSAIC,
        ERASER,
        BITMAP
    }

    /**
     * Carries a brush type with its optional bitmap; setBrush reads these fields directly.
     */
    public static class BrushSettings {
        private MosaicView.BrushType type;
        private Bitmap bitmap;
        private int color;

        public BrushSettings(MosaicView.BrushType type, Bitmap bitmap) {
            this.type = type;
            this.bitmap = bitmap;
        }

        public BrushSettings(MosaicView.BrushType type) {
            this.type = type;
        }
    }

    /**
     * Receives the first and last stroke points in bitmap pixels; on the BITMAP second-finger path
     * onStrokeEnd is called twice, once by endStroke and once by onTouchEvent.
     */
    public interface OnOperationListener {
        void onStrokeEnd(float x, float y);

        void onStrokeStart(float x, float y);
    }
}
