/*
 * Lays out a collage of picture cells inside a box that keeps the template's aspect ratio. It
 * draws the background, an optional overlay and the border highlights, and turns touches into cell
 * selection, drag-to-swap, pinch zoom and rotate, and dragging of cell edges. onLayout measures
 * the view in window coordinates and passes that rect to updateLayoutRect, which calls
 * refreshLayout to compute contentRect and to create or reposition one CollageView child per
 * template segment, plus a CollageChangePointView on top. onTouch handles down, move and up itself
 * and then hands the event to GestureHandler, whose callbacks (onScroll2, onLongPress2, onScale2,
 * onPressEnd and others) drive the touchState machine; selectedView and swapTarget are shared
 * across these callbacks and cleared when a gesture ends. getCollageBitmap repaints the same
 * layers into an export bitmap sized by getOutputSize.
 */
package com.almevio.module.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.almevio.module.collage.bean.Anchor;
import com.almevio.module.collage.bean.CollageChangePoint;
import com.almevio.module.collage.bean.FloatPoint;
import com.almevio.module.collage.bean.Outline;
import com.almevio.module.collage.bean.Segment;
import com.almevio.module.edit.bean.MediaBean;
import com.app.OneApplication;
import com.quaberio.muiltitouch.RotateGestureDetector;
import com.quaberio.muiltitouch.ScaleGestureDetector;
import com.selnorex.utils.DeviceUtil;
import com.selnorex.utils.DisplayUtils;
import com.selnorex.utils.GestureHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollageController;
import unnamed.CollagePathUtils;
import unnamed.Translations;

/**
 * Acts as its own OnTouchListener (registered in initView) and as the GestureHandler's listener,
 * so one object sees each raw event first and then the gestures derived from it.
 */
public class CollageLayout extends RelativeLayout implements View.OnTouchListener, GestureHandler.GestureListener {
    /**
     * When non-null and not recycled, dispatchDraw paints this at the view's origin in place of
     * drawing the child views at all.
     */
    private Bitmap backgroundBitmap;
    /**
     * The controller's overlay bitmap scaled to contentRect's integer size by
     * updateBackgroundBitmap; dispatchDraw paints it over the cells at contentRect's top-left
     * corner.
     */
    private Bitmap scaledBackground;
    /**
     * Fills contentRect with the controller's solid color in color mode; in image mode
     * dispatchDraw sets it to white to paint under the tiled shader.
     */
    private Paint backgroundPaint;
    boolean dirty;
    /**
     * Carries the repeating BitmapShader set by updateBackground; used for the image background
     * both on screen and in getCollageBitmap.
     */
    private Paint fillPaint;
    /**
     * Used only for the overlay in getCollageBitmap; the cell pictures there are drawn with a
     * local paint of the same name.
     */
    private Paint bitmapPaint;
    /**
     * This view's bounds in window coordinates, copied from windowRect; refreshLayout reads only
     * its width and height, and updateLayoutRect compares the whole rect.
     */
    private RectF layoutRect;
    private RectF windowRect = new RectF();
    /**
     * The largest rect with the template's ratio centered in a box of layoutRect's size, in this
     * view's own coordinates. Children are positioned by margins from it, and every touch hit test
     * first subtracts its left and top.
     */
    private RectF contentRect;
    /**
     * Pixel-snapped rect of each segment in view coordinates, one per segment in segment order;
     * cleared and rebuilt on every refreshLayout.
     */
    private ArrayList<RectF> cellRects;
    private CollageController controller;
    @NonNull
    private CollageEditListener operationCallback;
    /**
     * One-shot flag so the zoom report fires once per gesture; onPressEnd clears it together with
     * slideTracked.
     */
    private boolean scaleTracked;
    /**
     * Reused buffer for getLocationInWindow so onLayout allocates nothing.
     */
    private int[] windowLocation = new int[2];

    // Touch Status
    private final int STATE_IDLE = 0;
    /**
     * SLIDE means one finger is dragging a cell's picture, ZOOM means two fingers scale and rotate
     * it, SWAP means a cell is being dragged over others to exchange pictures, and ADJUST means a
     * tapped cell shows its edge handles.
     */
    private final int STATE_SLIDE = 1;
    private final int STATE_ZOOM = 2;
    private final int STATE_SWAP = 3;
    private final int STATE_ADJUST = 4;
    private final int STATE_SELECTED = 5;
    /**
     * Set to SELECTED only by enterSelectedState; in that state a tap on another cell makes it
     * swapTarget and onPressEnd exchanges the two pictures.
     */
    private int touchState = STATE_IDLE;

    // Touch Target
    private CollageView selectedView; // The CellView currently selected
    /**
     * Stays set after the finger leaves the cell; onPressEnd swaps only if swapTarget.isTouching()
     * is still true, so dropping outside every cell cancels the swap.
     */
    private CollageView swapTarget; // The CellView targeted for swapping

    // Land Point Changing related
    private CollageChangePointView changePointView;
    /**
     * Edge handles of the selected cell computed with the current spacing, as drawn by
     * changePointView.
     */
    private List<CollageChangePoint> changePoints;
    /**
     * The same handles computed with spacing 0. Index i in both lists refers to the same handle,
     * which ACTION_DOWN relies on when it adds their difference to the grab offset.
     */
    private List<CollageChangePoint> originalChangePoints;
    /**
     * True only while a finger holds a handle; ACTION_MOVE reshapes the template only then, and
     * ACTION_UP resets the renderer.
     */
    private boolean isAdjusting;

    // Check whether the layout's rect has gotten
    private boolean hasLayoutRect;
    // If locked, collage view disabled
    boolean locked = false;

    private Context context;
    // Detects various touch and scale gestures
    private GestureHandler gestureHelper;
    // For Tracking Event just for once
    private boolean slideTracked;
    /**
     * Export bitmap reused across getCollageBitmap calls; refreshLayout sets it to null so the
     * next export allocates at the current output size.
     */
    private Bitmap collageBitmap;

    /**
     * Unlike locked, which consumes every event, a false value makes onTouch return false so the
     * event is not consumed here.
     */
    private boolean touchable = true;

    /**
     * Optional; every call site checks it for null.
     */
    private OperationListener operationListener;

    public CollageLayout(@NonNull Context context) {
        this(context, null);
    }

    public CollageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so initView runs exactly once whatever the
     * inflation path.
     */
    public CollageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Initializes view
     */
    private void initView(Context context) {
        // Kept for the GestureHandler, which initGestureHelper creates from this context.
        this.context = context;
        // The controller is handed this view at construction; its template, spacing, colors and
        // media lists are read throughout layout, drawing and swapping.
        controller = new CollageController(this);
        layoutRect = new RectF();
        contentRect = new RectF();
        cellRects = new ArrayList<>();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // getBackgroundColor is used here, in dispatchDraw and in getCollageBitmap.
        backgroundPaint.setColor(controller.getBackgroundColor());
        backgroundPaint.setStyle(Paint.Style.FILL);
        // The gesture helper must exist before setOnTouchListener, since onTouch feeds it on every
        // event.
        initGestureHelper();
        setOnTouchListener(this);
        // Lets each child draw outside its own layout bounds instead of being clipped by this
        // parent.
        setClipChildren(false);
    }

    /**
     * Sets the layout rect
     */
    private void updateLayoutRect(RectF rect) {
        // The first call always refreshes, since hasLayoutRect starts false, and rebuilds every
        // child through refreshLayout(true, true); a later new size keeps the children and their
        // pictures. layoutRect holds a copy of the values passed in, not the object itself.
        if (!hasLayoutRect || !layoutRect.equals(rect)) {
            layoutRect.set(rect);
            refreshLayout(!hasLayoutRect, true);
            // Set only after refreshLayout so the first pass still sees false and builds the
            // children; later calls reuse them with isNewSize true.
            hasLayoutRect = true;
        }
    }


    /**
     * Sets callback to the view
     */
    public void setCollage(@NonNull CollageEditListener callback) {
        // Stores the callback used for edit start, finish, cancel, reset and the move, resize,
        // translate and position notifications.
        operationCallback = callback;
    }

    /**
     * Refreshes the layout status
     */
    public void refreshLayout(boolean isNewLayout, boolean isNewSize) {
        // Without a template nothing is measured or rebuilt, though a new-layout call still
        // requests layout at the end.
        Outline outline = controller.getTemplate();
        if (outline != null) {
            cellRects.clear();
            // Dropping the cached export bitmap makes getCollageBitmap allocate a new one, since
            // the output size may follow the new content size.
            collageBitmap = null;
            int countSegments = outline.getSegmentCount();
            float templateRatio = this.controller.getDecoration().ratio;
            // Match parent horizontally and match width to fit collage layout size
            if (layoutRect.width() / templateRatio <= layoutRect.height()) {
                contentRect.left = 0;
                contentRect.top = (layoutRect.height() - layoutRect.width() / templateRatio) / 2;
                contentRect.right = layoutRect.width();
                contentRect.bottom = contentRect.top + layoutRect.width() / templateRatio;
            }
            // Match parent site and match height to fit collage layout size
            else {
                contentRect.left = (layoutRect.width() - layoutRect.height() * templateRatio) / 2;
                contentRect.top = 0;
                contentRect.right = contentRect.left + layoutRect.height() * templateRatio;
                contentRect.bottom = layoutRect.height();
            }
            int margin = controller.getSpacing();
            int padding = controller.getBorderWidth();
            if (isNewLayout) {
                // Calculate touch area
                removeAllViews();

                for (int i = 0; i < countSegments; i++) {
                    Segment segment = outline.getSegment(i);
                    Anchor anchor = outline.getAnchor(i);
                    // Get the pixel region of each cell according to the collage's absolute width and height
                    RectF originRect = segment.getBounds();
                    // Segment bounds are treated as fractions of the content size. With content at
                    // left 0 and 1080 wide, a segment left of 0.5 maps to x = 540.
                    RectF destinationRect = new RectF(contentRect.left + originRect.left * contentRect.width(),
                            contentRect.top + originRect.top * contentRect.height(),
                            contentRect.left + originRect.right * contentRect.width(),
                            contentRect.top + originRect.bottom * contentRect.height());
                    snapRectToPixels(destinationRect);
                    cellRects.add(destinationRect);
                    // With zero spacing the child covers exactly the snapped cell rect. Otherwise
                    // the child is sized to the path's bounds, which the path gives relative to
                    // contentRect's corner and which are offset into view coordinates here.
                    if (margin == 0) {
                        Path path = CollagePathUtils.createPath(segment, contentRect.width(), contentRect.height(), padding, margin);
                        RectF rect = new RectF(destinationRect);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) rect.width(), (int) rect.height());
                        layoutParams.topMargin = (int) rect.top;
                        layoutParams.leftMargin = (int) rect.left;
                        addView(new CollageView(getContext(), destinationRect, path, rect, contentRect, segment, anchor), layoutParams);
                    } else {
                        Path path = CollagePathUtils.createPath(segment, contentRect.width(), contentRect.height(), padding, margin);
                        RectF boundingRect = new RectF();
                        path.computeBounds(boundingRect, false);
                        RectF drawRect = new RectF(boundingRect);
                        drawRect.offset(contentRect.left, contentRect.top);
                        // Rounds outward to whole pixels. For a left of 10.4 and right of 100.2,
                        // the width is ceil(89.8) = 90 and the left is 10; since 10 + 90 < 100.2
                        // the width becomes 91, covering 10 to 101.
                        int width = (int) Math.ceil(drawRect.width());
                        int height = (int) Math.ceil(drawRect.height());
                        int left = (int) drawRect.left;
                        int top = (int) drawRect.top;
                        if (width + left < drawRect.right) {
                            width++;
                        }
                        if (height + top < drawRect.bottom) {
                            height++;
                        }
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                        layoutParams.topMargin = top;
                        layoutParams.leftMargin = left;
                        drawRect.set(left, top, width + left, height + top);
                        addView(new CollageView(getContext(), destinationRect, path, drawRect, contentRect, segment, anchor), layoutParams);
                    }
                }
                // Added last so it sits above every cell and covers contentRect; loops over the
                // children skip it through the instanceof check.
                changePointView = new CollageChangePointView(getContext());
                RelativeLayout.LayoutParams cpLp = new RelativeLayout.LayoutParams((int) contentRect.width(), (int) contentRect.height());
                cpLp.topMargin = (int) contentRect.top;
                cpLp.leftMargin = (int) contentRect.left;
                addView(changePointView, cpLp);
            } else {
                // Calculate touch area
                for (int i = 0; i < countSegments; i++) {
                    // Relies on child i being the view the new-layout pass created for segment i,
                    // which holds because cells were added in segment order before the
                    // change-point view.
                    if (!(getChildAt(i) instanceof CollageView)) {
                        continue;
                    }
                    Segment segment = outline.getSegment(i);
                    Anchor anchor = outline.getAnchor(i);
                    // Get the pixel region of each cell according to the collage's absolute width and height
                    RectF originRect = segment.getBounds();
                    RectF destinationRect = new RectF(contentRect.left + originRect.left * contentRect.width(),
                            contentRect.top + originRect.top * contentRect.height(),
                            contentRect.left + originRect.right * contentRect.width(),
                            contentRect.top + originRect.bottom * contentRect.height());
                    snapRectToPixels(destinationRect);
                    cellRects.add(destinationRect);
                    CollageView collageView = (CollageView) getChildAt(i);
                    LayoutParams collageLp = (LayoutParams) collageView.getLayoutParams();
                    if (margin == 0) {
                        // Rebuilds the child's existing Path object in place instead of allocating
                        // a new one, so the path the child holds stays current.
                        CollagePathUtils.buildPath(collageView.getPath(), segment, contentRect.width(), contentRect.height(), padding, margin);
                        // The view's position and size
                        RectF rect = new RectF(destinationRect);
                        collageLp.width = (int) rect.width();
                        collageLp.height = (int) rect.height();
                        collageLp.topMargin = (int) rect.top;
                        collageLp.leftMargin = (int) rect.left;
                        // isNewSize is true only on the updateLayoutRect path; refreshPaths and
                        // handle dragging pass false, so the cell is reloaded at the same view
                        // size.
                        if (isNewSize) {
                            collageView.updateCollage(destinationRect, collageView.getPath(), rect, contentRect, segment, anchor);
                        } else {
                            collageView.reloadCollage(destinationRect, collageView.getPath(), rect, contentRect, segment, anchor);
                        }
                        collageView.setLayoutParams(collageLp);
                    } else {
                        CollagePathUtils.buildPath(collageView.getPath(), segment, contentRect.width(), contentRect.height(), padding, margin);
                        RectF boundingRect = new RectF();
                        collageView.getPath().computeBounds(boundingRect, false);
                        // The view's position and size
                        RectF drawRect = new RectF(boundingRect);
                        drawRect.offset(contentRect.left, contentRect.top);
                        // Set layoutParams to the views
                        int width = (int) Math.ceil(drawRect.width());
                        int height = (int) Math.ceil(drawRect.height());
                        int left = (int) drawRect.left;
                        int top = (int) drawRect.top;
                        if (width + left < drawRect.right) {
                            width++;
                        }
                        if (height + top < drawRect.bottom) {
                            height++;
                        }
                        collageLp.width = width;
                        collageLp.height = height;
                        collageLp.topMargin = top;
                        collageLp.leftMargin = left;
                        drawRect.set(left, top, width + left, height + top);
                        if (isNewSize) {
                            collageView.updateCollage(destinationRect, collageView.getPath(), drawRect, contentRect, segment, anchor);
                        } else {
                            collageView.reloadCollage(destinationRect, collageView.getPath(), drawRect, contentRect, segment, anchor);
                        }
                        collageView.setLayoutParams(collageLp);
                    }
                }
                // Only non-null if a new-layout pass has already run.
                if (changePointView != null) {
                    RelativeLayout.LayoutParams cpLp = new RelativeLayout.LayoutParams((int) contentRect.width(), (int) contentRect.height());
                    cpLp.topMargin = (int) contentRect.top;
                    cpLp.leftMargin = (int) contentRect.left;
                    changePointView.setLayoutParams(cpLp);
                }
                // dispatchDraw paints the background and the border paths itself, so the parent
                // must redraw, not just the moved children.
                invalidate();
            }
        }
        // Only a rebuild adds children that still need measuring; the reposition branch relies on
        // setLayoutParams to request layout.
        if (isNewLayout) {
            requestLayout();
        }
    }

    /**
     * Rebuilds each cell's clip path from its own segment with the controller's current spacing
     * and border width, then repositions every cell at the current size through
     * refreshLayout(false, false).
     */
    public void refreshPaths() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (!(getChildAt(i) instanceof CollageView)) {
                continue;
            }
            CollageView cv = (CollageView) getChildAt(i);
            if (cv != null) {
                Path p = cv.getPath();
                // A cell without a path gets a new one, which setPath then hands to it.
                if (p == null) {
                    p = new Path();
                }
                CollagePathUtils.buildPath(p, cv.getCollage(), contentRect.width(), contentRect.height(), controller.getSpacing(), controller.getBorderWidth());
                cv.setPath(p);
            }
        }
        refreshLayout(false, false);
    }

    public void updateBackground() {
        // Color mode only updates the paint color. Image mode wraps the controller's source bitmap
        // in a shader tiled in both directions from the canvas origin, which dispatchDraw and
        // getCollageBitmap use to fill contentRect.
        if (controller.isUsingColor()) {
            backgroundPaint.setColor(controller.getBackgroundColor());
        } else {
            Bitmap backgrountBitmap = controller.getSourceBitmap();
            BitmapShader bitmapShader = new BitmapShader(backgrountBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            fillPaint.setShader(bitmapShader);
        }
        invalidate();
    }

    public void updateBackgroundBitmap() {
        if (controller == null) {
            return;
        }
        // Scales the overlay to contentRect's integer size, so call this only after layout has
        // sized contentRect; Bitmap.createScaledBitmap rejects a zero width or height. A null
        // overlay removes the scaled copy.
        Bitmap bitmapTemp = controller.getOverlayBitmap();
        if (bitmapTemp != null) {
            Bitmap bitmap = Bitmap.createScaledBitmap(bitmapTemp, (int) contentRect.width(), (int) contentRect.height(), true);
            if (bitmap != null) {
                scaledBackground = bitmap;
            }
        } else {
            scaledBackground = null;
        }
        invalidate();
    }

    /**
     * Fixes the origin and size of rect to pixel bounds, so that it follows pixel bounds even though being scaled
     */
    private void snapRectToPixels(RectF rect) {
        // Truncates the origin and rounds the size up, adding a pixel when the result would still
        // stop short. For 10.6 to 50.3, the width is ceil(39.7) = 40 and the left is 10; 10 + 40 <
        // 50.3, so the rect becomes 10 to 51.
        int rectWidth = (int) Math.ceil(rect.width());
        int rectHeight = (int) Math.ceil(rect.height());
        int rectLeft = (int) rect.left;
        int rectTop = (int) rect.top;
        if (rectLeft + rectWidth < rect.right) {
            rectWidth++;
        }
        if (rectTop + rectHeight < rect.bottom) {
            rectHeight++;
        }
        rect.set(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // changed reflects this view's bounds within its parent.
        if (changed) {
            // Only updated when the layout bounds change
            getLocationInWindow(windowLocation);
            int left = windowLocation[0];
            int top = windowLocation[1];
            windowRect.set(left, top, left + getWidth(), top + getHeight());
            // Set the layout rect according to view bounds in window
            updateLayoutRect(windowRect);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Nothing is painted before the first layout, since contentRect is still empty then.
        if (hasLayoutRect) {
            if (controller.isUsingColor()) {
                canvas.drawRect(contentRect, backgroundPaint);
            } else {
                // In image mode white goes down first so transparent parts of the tiled bitmap
                // show white, then fillPaint's shader covers the same rect.
                backgroundPaint.setColor(Color.WHITE);
                canvas.drawRect(contentRect, backgroundPaint);
                canvas.drawRect(contentRect, fillPaint);
            }
        }
        // The drawing order is background, then either backgroundBitmap or the children, then the
        // overlay, then the highlight borders, so borders stay above the overlay.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        } else {
            super.dispatchDraw(canvas);
        }
        if (scaledBackground != null && !scaledBackground.isRecycled()) {
            canvas.drawBitmap(scaledBackground, contentRect.left, contentRect.top, null);
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!(child instanceof CollageView)) {
                continue;
            }
            CollageView collageView = (CollageView) child;
            // Draw the border if the cellView is touching
            if (collageView.isTouching()) {
                int saveCount = canvas.save();
                canvas.translate(collageView.getLeft(), collageView.getTop());
                canvas.translate(collageView.getTranslateX(), collageView.getTranslateY());
                canvas.drawPath(collageView.getPath(), collageView.getBorderPaint());
                canvas.restoreToCount(saveCount);
            }
        }
    }

    /**
     * Initializes custom gesture handler helper
     */
    private void initGestureHelper() {
        // Initialize gesture detecting helpers
        gestureHelper = new GestureHandler(context, this);
    }

    public CollageController getCollageController() {
        return controller;
    }

    /**
     * Gets the cell at touch point and starts sliding the cell
     */
    private void selectCellAt(float x, float y) {
        // Converts to content coordinates and tests children from last to first, so the topmost
        // hit wins. A miss sets IDLE but leaves the previous selectedView in place.
        x -= contentRect.left;
        y -= contentRect.top;
        for (int i = getChildCount() - 1; i >= 0; i--) {              // loop from top to bottom
            if (!(getChildAt(i) instanceof CollageView)) {
                continue;
            }
            CollageView cellView = (CollageView) getChildAt(i);
            if (cellView.getRegion().contains((int) x, (int) y)) {
                // Selects this cell
                selectedView = cellView;
                selectedView.setIsTouch(true);
                touchState = STATE_SLIDE;
                return;
            }
        }
        touchState = STATE_IDLE;
    }

    /**
     * Handles the event once more than one finger has touched
     */
    private void handleMultiTouchStart(MotionEvent event) {
        // Hit-tests the midpoint of the first two pointers. Pointers at (100, 200) and (300, 400),
        // with content top 240 and left 0, give a content point of (200, 60).
        Log.d("Test", "change view Scale");
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);
        float posX = (x1 + x2) / 2 - contentRect.left;
        float posY = (y1 + y2) / 2 - contentRect.top;
        for (int i = getChildCount() - 1; i >= 0; i--) {              // loop from top to bottom
            if (!(getChildAt(i) instanceof CollageView)) {
                continue;
            }
            CollageView cellView = (CollageView) getChildAt(i);
            if (cellView.getRegion().contains((int) posX, (int) posY)) {
                // Selects this cell
                if (operationListener != null) {
                    operationListener.onSelectedChanged(true);
                }
                // Whichever cell is hit, the state becomes ZOOM; a different cell first has the
                // old selection un-highlighted and sent its press end.
                if (selectedView == cellView) {
                    // Scale the same selectedView
                    selectedView.setIsTouch(true);
                    touchState = STATE_ZOOM;
                } else {
                    // Refresh previous selectedView if exists
                    if (selectedView != null) {
                        selectedView.setIsTouch(false);
                    }
                    // Refresh the shadow of selectedView
                    forwardStyleEvent(selectedView, event);
                    selectedView = cellView;
                    selectedView.setIsTouch(true);
                    touchState = STATE_ZOOM;
                }
                return;
            }
        }
        touchState = STATE_IDLE;
    }

    /**
     * Passes the event to the target cell's style handling
     */
    private void forwardStyleEvent(CollageView target, MotionEvent event) {
        // Ends the target cell's own press handling with the given event; the event may be null,
        // as in beginSwapAt.
        Log.d("Test", "change view style");
        if (target != null) {
            target.onPressEnd(event);
        }
    }

    /**
     * Begins the dragging-swap operation
     */
    private void beginSwapAt(float x, float y) {
        // Get the local x and y with regard to the padding and margin area.
        float localX = x - contentRect.left;
        // The hit test uses content coordinates, but onCollageMoved receives the raw view
        // coordinates.
        float localY = y - contentRect.top;
        for (int i = getChildCount() - 1; i >= 0; i--) { // loop from top to bottom
            if (!(getChildAt(i) instanceof CollageView)) {
                continue;
            }
            CollageView cellView = (CollageView) getChildAt(i);
            if (cellView.getRegion().contains((int) localX, (int) localY)) {
                selectedView = cellView;              // selectedView become cellView
                selectedView.setIsInChange(true);     // selectedView is focused in changing
                selectedView.setIsTouch(true);        // selectedView is processing touch events
                operationCallback.onCollageMoved(cellView, x, y);
                // Cancels the scroll operation by setting the event as null
                cellView.onPressEnd(null);
                touchState = STATE_SWAP;
                return;
            }
        }
        touchState = STATE_IDLE;
    }

    /**
     * Selects the touched cell and shows its change points
     */
    private void selectCellForAdjust(float x, float y) {
        //If already selected, then break;
        if (touchState == STATE_SELECTED) return;

        // Resets to IDLE before the loop so the first (topmost) hit takes ADJUST; every other
        // cell, including hits underneath, is un-highlighted.
        x -= contentRect.left;
        y -= contentRect.top;
        int count = getChildCount();
        touchState = STATE_IDLE;
        for (int i = count - 1; i >= 0; i--) { // loop from top to bottom
            if (!(getChildAt(i) instanceof CollageView)) {
                continue;
            }
            CollageView cellView = (CollageView) getChildAt(i);
            if (cellView.getRegion().contains((int) x, (int) y) && touchState == STATE_IDLE) {
                selectedView = cellView;
                selectedView.setIsTouch(true);
                touchState = STATE_ADJUST;
                // Runs only after selectedView is assigned, since it reads that cell's segment.
                showChangePoints();
            } else {
                cellView.setIsTouch(false);
            }
        }
    }

    public void enterSelectedState() {
        // Needs a current selection; it keeps the cell highlighted and hides the edge handles
        // while in SELECTED.
        if (selectedView != null) {
            selectedView.setIsTouch(true);
            touchState = STATE_SELECTED;
            hideChangePoints();
        }

    }

    public void showChangePoints() {
        if (selectedView != null) {
            selectedView.setIsTouch(true);
            // Both lists come from the same segment and size and differ only in spacing, so their
            // indexes line up.
            this.changePoints = controller.getRenderer().findChangePoints(selectedView.getCollage(), contentRect.width(), contentRect.height(), controller.getSpacing());
            originalChangePoints = controller.getRenderer().findChangePoints(selectedView.getCollage(), contentRect.width(), contentRect.height(), 0);
            if (changePointView != null) {
                changePointView.setVisibility(View.VISIBLE);
                changePointView.setCollageChangePointList(this.changePoints);
            }
            invalidate();
        }
    }

    public void hideChangePoints() {
        isAdjusting = false;
        // Assumes changePointView exists, which holds once a new-layout pass has built the
        // children.
        changePointView.setVisibility(View.INVISIBLE);
    }

    public void setTouchAble(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Handles the touch event on collage view
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The order matters: a non-touchable view declines the event, while before layout or when
        // locked the event is consumed without ever reaching the gesture helper.
        if (!touchable) {
            return false;
        }
        if (!hasLayoutRect) {
            // The view's rect should be got before touch events
            return true;
        }

        // If Locked, then return true (All event are disabled)
        if (locked) {
            return true;
        }

        int pointerCount = event.getPointerCount();
        // Truncated content-relative coordinates, used by the region and handle tests in the
        // branches below.
        int innerX = (int) (event.getX() - contentRect.left);           // The Local Point of touch
        int innerY = (int) (event.getY() - contentRect.top);            // The Local Point of touch
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A down outside the content starts an edit on the callback; inside, the report
                // depends on mode 1 or 2.
                if (!contentRect.contains(event.getX(), event.getY())) {
                    Log.d("Test", "Out Of Layout");
                    operationCallback.onEditStart();
                } else {
                    if (controller.getMode() == 1) {
                        Translations.getTranslator("collage_show_c").report();
                    } else if (controller.getMode() == 2) {
                        Translations.getTranslator("template_show_c").report();

                    }
                }
                // In SELECTED, each other cell is highlighted when it is under the finger and
                // becomes swapTarget. The listener is called once per other cell, with true for a
                // hit and false for a miss.
                if (touchState == STATE_SELECTED && selectedView != null) {
                    // 如果状态已经为STATE_SELECTED则可以点击其他地方
                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        if (!(getChildAt(i) instanceof CollageView)) {
                            continue;
                        }
                        CollageView cellView = (CollageView) getChildAt(i);
                        Region region = cellView.getRegion();
                        if (selectedView != cellView) {
                            if (region.contains(innerX, innerY)) {
                                cellView.setIsTouch(true);
                                swapTarget = cellView;
                                if (operationListener != null) {
                                    Log.d("Test", "Item Selected");
                                    operationListener.onSelectedChanged(true);
                                }
                            } else {
                                cellView.setIsTouch(false);
                                if (operationListener != null) {
                                    Log.d("Test", "Item Selected");
                                    operationListener.onSelectedChanged(false);
                                }
                            }
                        }
                    }
                } else if (touchState == STATE_ADJUST && changePointView != null) {
                    // 如果状态为STATE_ADJUST，其他地方不响应
                    Point point = new Point(innerX, innerY);
                    FloatPoint offset = new FloatPoint();
                    Log.d("Test", "get Item");
                    // A result of -1 means no handle is near the point; otherwise the index
                    // selects the matching entries in both handle lists.
                    int spIndex = changePointView.findNearestPoint(point, offset);
                    if (spIndex != -1) {
                        if (operationListener != null) {
                            Log.d("Test", "change view selected");
                            operationListener.onSelectedChanged(true);
                        }
                        isAdjusting = true;
                        CollageChangePoint dp = originalChangePoints.get(spIndex);
                        CollageChangePoint cp = changePoints.get(spIndex);
                        // Shifts the grab offset by the gap between the spacing-free and the drawn
                        // handle. A handle drawn at (100, 50) whose zero-spacing position is (104,
                        // 50) adds 4 to the x offset.
                        offset.offset(dp.x - cp.x, dp.y - cp.y);
                        controller.getRenderer().attachPoint(point, offset, dp.orientation, contentRect.width(), contentRect.height());
                        Translations.getTranslator("collage_show_adjust_o").report();
                    } else {
                        // A touch that misses every handle leaves ADJUST in place; the matching
                        // ACTION_UP then calls resetSelection.
                        isAdjusting = false;
                        if (operationListener != null) {
                            Log.d("Test", "cancle view selected");
                            operationListener.onSelectedChanged(false);
                        }
                    }
                } else if (pointerCount == 1) {
                    // 轻触，点中一个collageView，则collageView的isTouch为true，刷新显示边框
                    if (operationListener != null) {
                        Log.d("Test", "change view selected");
                        operationListener.onSelectedChanged(true);
                    }
                    Log.d("Test", "change view style");
                    // A plain one-finger touch selects the topmost cell under it and enters SLIDE,
                    // or goes IDLE if no cell is hit.
                    selectCellAt(event.getX(), event.getY());
                } else {
                    touchState = STATE_IDLE;
                    if (operationListener != null) {
                        Log.d("Test", "cancle view selected");
                        operationListener.onSelectedChanged(false);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // 如果状态为其他则没有影响
                if (touchState != STATE_ADJUST && touchState != STATE_SWAP) {
                    // Exactly two pointers start zooming; a third pointer drops to IDLE, which
                    // onScale2 and onRotate2 then ignore.
                    if (pointerCount == 2) {
                        // 保持select状态，缩放View
                        handleMultiTouchStart(event);
                    } else {
                        touchState = STATE_IDLE;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 如果为STATE_ADJUST，则进行刷新布局View
                if (isAdjusting) {
                    // Each move lets the renderer reshape the template, recomputes both handle
                    // lists from the selected cell, and relays out every cell at the same size; it
                    // needs selectedView, which was set on entering ADJUST.
                    Point p = new Point(innerX, innerY);
                    controller.getRenderer().onTouchMove(p, contentRect.width(), contentRect.height());
                    changePoints = controller.getRenderer().findChangePoints(selectedView.getCollage(), contentRect.width(), contentRect.height(), controller.getSpacing());
                    originalChangePoints = controller.getRenderer().findChangePoints(selectedView.getCollage(), contentRect.width(), contentRect.height(), 0);
                    if (changePointView != null) {
                        changePointView.setCollageChangePointList(changePoints);
                    }
                    refreshLayout(false, false);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // 如果处理状态为STATE_ADJUST，则进行resetSelection
                if (isAdjusting) {
                    // Ending a handle drag only resets the renderer and stays in ADJUST. Because
                    // this switch runs before gestureHelper, the tap-up that enters ADJUST through
                    // onSingleTapUp2 is not seen here as ADJUST; a later touch that misses every
                    // handle ends the state on its up.
                    isAdjusting = false;
                    controller.getRenderer().reset();
                } else if (touchState == STATE_ADJUST) {
                    resetSelection();
                }
                if (operationListener != null) {
                    operationListener.onSelectedChanged(false);
                }
                break;
            }
            default:
                break;
        }
        // In ADJUST the gesture helper receives nothing, so no scroll, long-press, scale or tap
        // callbacks fire until the state is left.
        if (!(touchState == STATE_ADJUST)) {
            Log.d("Test", "Simple Gesture Touch");
            gestureHelper.handleTouch(event);
        }
        return true;
    }

    @Override
    public void onPressStart(MotionEvent e) {
    }

    @Override
    public void onPressEnd(MotionEvent event) {
        slideTracked = false;
        scaleTracked = false;
        // The scroll totals restart from zero for the next slide, so an undo in onScroll2 covers
        // only the current drag.
        totalDx = 0;
        totalDy = 0;
        if (!(touchState == STATE_ADJUST)) {
            operationCallback.onEditFinish();
            // A swap happens either from SWAP with a distinct target still highlighted, or from
            // SELECTED with a target picked on ACTION_DOWN.
            if ((touchState == STATE_SWAP && selectedView != null && swapTarget != null
                    && selectedView != swapTarget && swapTarget.isTouching()) ||
                    (touchState == STATE_SELECTED && swapTarget != null)) {
                if (controller.getMode() == 1) {
                    Translations.getTranslator("collage_show_swap_o").report();
                } else if (controller.getMode() == 2) {
                    Translations.getTranslator("template_show_swap_o").report();
                }

                MediaBean traSwap = swapTarget.getMediaBean();

                // Runs before the views exchange beans, so swapMedia finds each bean at its
                // original list index; the first argument is the target's bean.
                swapMedia(traSwap, selectedView.getMediaBean()); //被拖动执行交换

                // Rotation and flip are read from both cells before anything changes, then
                // reapplied crosswise below so each picture keeps its own orientation in its new
                // cell.
                int tempSwapRotationDegree = swapTarget.getRotationDegree();
                boolean tempSwapFlipH = swapTarget.isFlippedHorizontal();
                boolean tempSwapFlipV = swapTarget.isFlippedVertical();
                int tempRotationDegree = selectedView.getRotationDegree();
                boolean tempFlipH = selectedView.isFlippedHorizontal();
                boolean tempFlipV = selectedView.isFlippedVertical();

                Bitmap tempSwapBitmap = swapTarget.getSourceBitmap();
                swapTarget.setSourceBitmap(selectedView.getSourceBitmap());
                swapTarget.setMediaBean(selectedView.getMediaBean());
                selectedView.setSourceBitmap(tempSwapBitmap);
                selectedView.setMediaBean(traSwap);

                //重新刷新
                operationCallback.onEditReset();
                selectedView.setIsInChange(false);

                //交换的镜像信息进行变换
                swapTarget.restoreOrientation(tempRotationDegree, tempFlipH, tempFlipV);
                selectedView.restoreOrientation(tempSwapRotationDegree, tempSwapFlipH, tempSwapFlipV);

                swapTarget = null;
            } else if (touchState == STATE_SWAP) {
                // A swap drag that ends without a valid target is reported as cancelled instead of
                // finished.
                operationCallback.onEditCancel();
            }

            // Every gesture end outside ADJUST clears all highlights, sends the press end to the
            // selection and returns to IDLE with no selection or target.
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (!(getChildAt(i) instanceof CollageView)) {
                    continue;
                }
                CollageView cellView = (CollageView) getChildAt(i);
                cellView.setIsTouch(false);
            }
            forwardStyleEvent(selectedView, event);
            selectedView = null;
            swapTarget = null;
            touchState = STATE_IDLE;
        }
    }

    /**
     * Replace regions media
     */
    public int replaceMedia(Bitmap bitmap, MediaBean mediaBean) {
        int index = -1;
        // Parameter check
        if (touchState == STATE_ADJUST && selectedView != null && bitmap != null) {
            // Works only in ADJUST with a selection and a non-null bitmap. With a single media
            // item every cell shows it, so each cell and list slot 0 get the new picture and the
            // result is 0. Otherwise the selected bean's index, found by indexOf, is replaced and
            // returned; the method returns -1 when it does nothing.
            if (controller.getMediaBeans().size() == 1) {
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    if (!(getChildAt(i) instanceof CollageView)) {
                        continue;
                    }
                    CollageView cellView = (CollageView) getChildAt(i);
                    cellView.setSourceBitmap(bitmap);
                    cellView.setMediaBean(mediaBean);

                    controller.getBitmaps().set(0, bitmap);
                    controller.getMediaBeans().set(0, mediaBean);
                }
                index = 0;
            } else {
                MediaBean selected = selectedView.getMediaBean();
                index = controller.getMediaBeans().indexOf(selected);

                controller.getBitmaps().set(index, bitmap);
                controller.getMediaBeans().set(index, mediaBean);
                selectedView.setSourceBitmap(bitmap);
                selectedView.setMediaBean(mediaBean);
            }
            operationCallback.onEditFinish();
            // Leaves ADJUST, hiding the handles and clearing the selection, after the edit is
            // reported finished.
            resetSelection();
        }
        return index;
    }

    /**
     * Swaps the two media beans and their bitmaps in the controller's lists
     */
    private void swapMedia(MediaBean sourceSwap, MediaBean destSwap) {
        // Finds both beans by identity and exchanges their slots. For [A, B, C] with source C and
        // dest A, the indexes are 2 and 0; the steps give [A, B, A] and then [C, B, A].
        List<MediaBean> mediaBeans = controller.getMediaBeans();
        int indexSwap = 0;
        int indexDest = 0;
        for (int i = 0; i < mediaBeans.size(); i++) {
            MediaBean temp = mediaBeans.get(i);
            if (temp == sourceSwap) {
                indexSwap = i;
            } else if (temp == destSwap) {
                indexDest = i;
            }
        }
        mediaBeans.remove(indexSwap);
        mediaBeans.add(indexSwap, destSwap);
        mediaBeans.remove(indexDest);
        mediaBeans.add(indexDest, sourceSwap);

        List<Bitmap> imageBitmaps = controller.getBitmaps();
        // Reads the dest bitmap before removing the source one; each removal is put back at the
        // same index, so the later index stays valid.
        Bitmap bitmapDest = imageBitmaps.get(indexDest);
        Bitmap bitmapSwap = imageBitmaps.remove(indexSwap);
        imageBitmaps.add(indexSwap, bitmapDest);
        imageBitmaps.remove(indexDest);
        imageBitmaps.add(indexDest, bitmapSwap);

        // Reports both indexes after the bean list and the bitmap list have been swapped the same
        // way.
        operationCallback.onPositionChanged(indexSwap, indexDest);
    }

    @Override
    public void onLongPress2(MotionEvent e2) {
        Log.d("Test", "change view style");
        // A long press during a pinch is ignored; otherwise it starts a swap drag from the cell
        // under the finger.
        if (touchState == STATE_ZOOM) {
            return;
        }
        beginSwapAt(e2.getX(), e2.getY());
    }

    @Override
    public boolean onSingleTapUp2(MotionEvent e2) {
        Log.d("Test", "change view selected");
        // Taps are ignored while zooming or in SELECTED. A tap on a cell enters ADJUST and reports
        // onCollageChosen; a tap that hits no cell reports onEditFinish.
        if (touchState == STATE_ZOOM || touchState == STATE_SELECTED) {
            return true;
        }
        selectCellForAdjust(e2.getX(), e2.getY());
        if (touchState == STATE_ADJUST && selectedView != null) {
            operationCallback.onCollageChosen(selectedView);
        } else {
            operationCallback.onEditFinish();
        }
        return true;
    }


    /**
     * Accumulated scroll distance
     */
    private int totalDx;
    /**
     * Compound assignment truncates each added float, so adding 2.7 to 0 stores 2. The totals are
     * passed back negated to undo the picture's scroll when a slide turns into a swap.
     */
    private int totalDy;

    @Override
    public boolean onScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d("Test", "change view selected");
        // The current position
        float x = e2.getX();
        float y = e2.getY();
        // Scroll callbacks without a selection are consumed and do nothing.
        if (selectedView == null) {
            return true;
        }
        if (touchState == STATE_SLIDE) {
            // Track once
            if (!slideTracked) {
                if (controller.getMode() == 1) {
                    Translations.getTranslator("collage_show_slide_o").report();
                } else if (controller.getMode() == 2) {
                    Translations.getTranslator("template_show_slide_o").report();
                }
                slideTracked = true;
            }
            int touchX = (int) (x - contentRect.left);
            int touchY = (int) (y - contentRect.top);
            totalDx += distanceX;
            totalDy += distanceY;
            boolean isContains = false;
            boolean isSwapContains = false;
            // The picture moves with the finger first; the hit test below then decides whether the
            // drag stays a slide or turns into a swap.
            selectedView.onScroll2(e1, e2, distanceX, distanceY);

            float[] offsetxy = {0f, 0f};
            // Only when computeCenterOffset returns true, filling offsetxy, is the finger tested
            // against other cells for a swap.
            if (selectedView.computeCenterOffset(offsetxy)) {
                int count = getChildCount();
                for (int i = count - 1; i >= 0; i--) { // loop from top to bottom
                    if (!(getChildAt(i) instanceof CollageView)) {
                        continue;
                    }
                    CollageView cellView = (CollageView) getChildAt(i);
                    Region region = cellView.getRegion();
                    if (selectedView != cellView) {
                        // Cells are tested from the top down: the first other cell under the
                        // finger becomes swapTarget, and if the selected cell is hit first, no
                        // cell beneath it is marked.
                        if (region.contains(touchX, touchY) && !isContains && !isSwapContains) {
                            cellView.setIsTouch(true); // selectedView properties
                            swapTarget = cellView;
                            isContains = true;
                        } else {
                            cellView.setIsTouch(false); // selectedView properties
                        }
                    } else if (!isContains && selectedView.getRegion().contains(touchX, touchY)) {
                        selectedView.setIsTouch(true); // selectedView properties
                        isSwapContains = true;
                    }
                }
                // Over another cell or over no cell at all, the accumulated scroll is undone, the
                // drag becomes SWAP and onCollageResized receives the raw point and the center
                // offset. Only a finger still over its own cell keeps the slide.
                if (!isContains && !isSwapContains) {
                    selectedView.onScroll2(e1, e2, -totalDx, -totalDy);
                    selectedView.setIsTouch(false);
                    touchState = STATE_SWAP;
                    operationCallback.onCollageResized(selectedView, x, y, offsetxy[0], offsetxy[1]);
                    selectedView.setIsInChange(true);
                } else if (isContains) {
                    selectedView.onScroll2(e1, e2, -totalDx, -totalDy);
                    selectedView.setIsTouch(false);
                    touchState = STATE_SWAP;
                    operationCallback.onCollageResized(selectedView, x, y, offsetxy[0], offsetxy[1]);
                    selectedView.setIsInChange(true);
                } else {
                    selectedView.setIsTouch(true); // selectedView properties
                }
            } else if (selectedView.getRegion().contains(touchX, touchY)) {
                selectedView.setIsTouch(true); // selectedView properties
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    if (!(getChildAt(i) instanceof CollageView)) {
                        continue;
                    }
                    CollageView cellView = (CollageView) getChildAt(i);
                    if (cellView != selectedView) {
                        cellView.setIsTouch(false); // selectedView properties
                    }
                }
            } else {
                selectedView.setIsTouch(false); // selectedView properties
            }
        } else if (touchState == STATE_SWAP) {
            // Reports the raw finger position, then highlights the topmost other cell under it.
            // The selection is highlighted only when no other cell is hit and the finger is inside
            // it.
            operationCallback.onTranslate(x, y);
            int touchX = (int) (x - contentRect.left);
            int touchY = (int) (y - contentRect.top);
            boolean isContains = false;
            boolean isSwapContains = false;
            int count = getChildCount();
            for (int i = count - 1; i >= 0; i--) { // loop from top to bottom
                if (!(getChildAt(i) instanceof CollageView)) {
                    continue;
                }
                CollageView cellView = (CollageView) getChildAt(i);
                Region region = cellView.getRegion();
                if (selectedView != cellView) {
                    if (region.contains(touchX, touchY) && !isContains && !isSwapContains) {
                        cellView.setIsTouch(true); // selectedView properties
                        swapTarget = cellView;
                        isContains = true;
                    } else {
                        cellView.setIsTouch(false); // selectedView properties
                    }
                } else {
                    if (isContains) {
                        selectedView.setIsTouch(false); // selectedView properties
                    } else {
                        if (selectedView.getRegion().contains(touchX, touchY)) {
                            selectedView.setIsTouch(true); // selectedView properties
                            isSwapContains = true;
                        } else {
                            selectedView.setIsTouch(false); // selectedView properties
                        }
                    }
                }
            }
            // Redraws so the border highlights follow the finger.
            invalidate();
        }
        return true;
    }

    @Override
    public boolean onFling2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onRotateBegin2(RotateGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScaleBegin2(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale2(ScaleGestureDetector detector) {
        // Scale and rotate reach the selected cell only in ZOOM; the zoom report fires once per
        // gesture.
        if (touchState == STATE_ZOOM && selectedView != null) {
            if (!scaleTracked) {
                if (controller.getMode() == 1) {
                    Translations.getTranslator("collage_show_zoom_o").report();
                } else if (controller.getMode() == 2) {
                    Translations.getTranslator("template_show_zoom_o").report();
                }
                scaleTracked = true;
            }
            selectedView.onScale2(detector);
        }
        return true;
    }

    @Override
    public boolean onRotate2(RotateGestureDetector detector) {
        if (touchState == STATE_ZOOM && selectedView != null) {
            selectedView.onRotate2(detector);
        }
        return true;
    }

    @Override
    public void onRotateEnd2(RotateGestureDetector detector) {
    }

    @Override
    public void onScaleEnd2(ScaleGestureDetector detector) {
    }

    /**
     * Reset selected cell state to idle
     */
    public void resetSelection() {
        // Recovers all the selected cell
        int count = getChildCount();
        // Clears every highlight and hides the handles, so changePointView must already exist,
        // then drops to IDLE with no selection.
        for (int i = 0; i < count; i++) {
            if (!(getChildAt(i) instanceof CollageView)) {
                continue;
            }
            CollageView cellView = (CollageView) getChildAt(i);
            cellView.setIsTouch(false);
        }
        hideChangePoints();
        touchState = STATE_IDLE;
        selectedView = null;
    }

    /**
     * Set filter bitmap
     */
    public void setFilterBitmap(Bitmap bitmap) {
        // Applies only in ADJUST with a selection; a null bitmap is ignored.
        if (touchState != STATE_ADJUST || selectedView == null) {
            return;
        }
        if (bitmap != null) {
            selectedView.setFilterBitmap(bitmap);
        }
    }

    public void setOnOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    public RectF getViewRect() {
        // Returns the live field, not a copy.
        return layoutRect;
    }

    public RectF getAllChildRect() {
        return contentRect;
    }

    public Rect getOutputSize() {
        // An explicit controller size wins. Otherwise the height follows the ratio with rounding:
        // a width of 1620 at ratio 0.75 gives 1620 / 0.75 + 0.5, so 2160.
        float templateRatio = this.controller.getDecoration().ratio;
        int width;
        int height;
        if (controller.hasSize()) {
            width = controller.getWidth();
            height = controller.getHeight();
        } else {
            width = getSuggestPictureWidth();
            height = (int) (width / templateRatio + 0.5f);
        }
        return new Rect(0, 0, width, height);
    }

    // 当前选中的View已经不再处于change状态了
    public void clearChangeFlags() {
        // Clears the in-change flag on every cell that has it, with no effect on selection or
        // highlight.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (!(getChildAt(i) instanceof CollageView)) {
                continue;
            }
            CollageView cv = (CollageView) getChildAt(i);
            if (cv.isChanging()) {
                cv.setIsInChange(false);
            }
        }
    }

    /**
     * Get the width of the export layout with the height following ratio
     */
    private int getSuggestPictureWidth() {
        // Scales the screen width by 1.5, or by 1 on low-end devices, and rounds up to an even
        // number. A 1080 screen gives 1620; a 1081 screen on a low-end device gives 1082; a width
        // of 0 falls back to 1080.
        float screenWidth = DisplayUtils.getScreenWidth(OneApplication.getAppContext());
        float factor = DeviceUtil.isLowEnd() ? 1f : 1.5f;
        if (screenWidth == 0) {
            return 1080;
        }
        int width = (int) (screenWidth * factor);
        return (width % 2 != 0) ? width + 1 : width;
    }

    /**
     * Get the Collage's Bitmap
     */
    public Bitmap getCollageBitmap() {
        // Draws at export size by scaling content coordinates by output over content size; content
        // 1080x1440 exported at 1620x2160 scales by 1.5 on both axes.
        Rect target = getOutputSize();
        int suggestPicWidth = target.width();
        int suggestPicHeight = target.height();
        float width = contentRect.width();
        float height = contentRect.height();
        // Reuses the cached bitmap until refreshLayout clears it, drawing over the previous
        // contents each time.
        if (collageBitmap == null) {
            collageBitmap = Bitmap.createBitmap(suggestPicWidth, suggestPicHeight, Bitmap.Config.ARGB_8888);
        }
        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setColor(controller.getBackgroundColor());
        Canvas canvas = new Canvas(collageBitmap);
        if (controller.isUsingColor()) {
            canvas.drawColor(controller.getBackgroundColor());
        } else {
            canvas.drawColor(Color.WHITE);
            int saveCount = canvas.save();
            // Scales and shifts the canvas so contentRect maps onto the whole output, keeping the
            // tiled background at the on-screen proportion.
            canvas.scale(suggestPicWidth / width, suggestPicHeight / height);
            RectF bitmapRectangle = new RectF(contentRect);
            canvas.translate(-bitmapRectangle.left, -bitmapRectangle.top);
            canvas.drawRect(bitmapRectangle, fillPaint);
            canvas.restoreToCount(saveCount);
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (!(getChildAt(i) instanceof CollageView)) {
                continue;
            }
            CollageView cellView = (CollageView) getChildAt(i);
            // Each cell gets its own layer and save, so its clip path and translation cannot
            // affect the next cell.
            int sc = canvas.saveLayer(0, 0, suggestPicWidth, suggestPicHeight, null, Canvas.ALL_SAVE_FLAG);
            int saveCount = canvas.save();
            canvas.scale(suggestPicWidth / width, suggestPicHeight / height);
            // The cell path is relative to contentRect's corner, so after scaling it maps straight
            // onto output coordinates without the content offset.
            canvas.clipPath(cellView.getPath());
            canvas.translate(-cellView.getTranslateX(), -cellView.getTranslateY());
            Bitmap bitmap = cellView.getSourceBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                // The picture is drawn with the cell's draw matrix after shifting back by the
                // cell's translation.
                canvas.drawBitmap(bitmap, cellView.getDrawMatrix(), bitmapPaint);
            }
            canvas.restoreToCount(saveCount);
            canvas.restoreToCount(sc);
        }
        if (controller != null && controller.getOverlayBitmap() != null) {
            int saveCount = canvas.save();
            canvas.scale(suggestPicWidth / width, suggestPicHeight / height);
            RectF backgroundRectangle = new RectF(contentRect);
            canvas.translate(-backgroundRectangle.left, -backgroundRectangle.top);
            // Stretches the whole overlay over contentRect, which after the shift covers the whole
            // output bitmap.
            canvas.drawBitmap(controller.getOverlayBitmap(), null, backgroundRectangle, this.bitmapPaint);
            canvas.restoreToCount(saveCount);
        }

        return collageBitmap;
    }

    /**
     * Receives true or false as touches select or release a cell; several calls may arrive during
     * one ACTION_DOWN.
     */
    public interface OperationListener {

        void onSelectedChanged(boolean selected);
    }
}
