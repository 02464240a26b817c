/*
 * Keeps an ordered list of AdInstance stickers over a view rectangle and turns one- and two-finger
 * touch events into selecting, dragging, pinching, corner rotate/scale, edge stretching and taps
 * on corner buttons. onTouchEvent records the touch on ACTION_DOWN and picks a mode by hit-testing
 * the current sticker's handles. ACTION_MOVE then dispatches on that mode to moveBy, rotateAround,
 * scaleBy/rotateBy or a stretch method, and ACTION_UP or ACTION_CANCEL fires the delete,
 * transparency, flip or tap callbacks and settles the mode. Every geometry change is followed by
 * updateHandles, which stores the frame as the base frame and lays out the handle rectangles, and
 * most changes end with notifyChanged so the listener can redraw. The last sticker in the list is
 * the topmost one.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.app.OneApplication;
import com.selnorex.utils.DisplayUtils;
import com.selnorex.utils.GeometryUtils;
import com.selnorex.utils.Line;

import java.util.LinkedList;

public class StickerView {

    /**
     * Static sizes are converted from dp when the class is initialised, so
     * OneApplication.getAppContext() must already return a context at that point. This value is
     * half the side of each corner handle and the hit radius used for it.
     */
    public static final int DEFAULT_HANDLE_RADIUS = DisplayUtils.dpToPx(OneApplication.getAppContext(), 9.0f);
    // Extra touch tolerance for the side handles.
    public static final int HANDLE_MARGIN = DisplayUtils.dpToPx(OneApplication.getAppContext(), 3.0f);
    /**
     * Smallest frame width that scaleBy and the stretch methods will accept.
     */
    private static final float DEFAULT_MIN_SIZE = DisplayUtils.dpToPx(OneApplication.getAppContext(), 20.0f);
    /**
     * Largest frame width scaleBy will accept; it starts at the screen width and is rescaled by
     * applyMatrix.
     */
    private static final float DEFAULT_MAX_SIZE = DisplayUtils.getScreenWidth(OneApplication.getAppContext());
    /**
     * Largest travel on each axis between down and up for which ACTION_UP still reports a tap.
     */
    private static final int TAP_SLOP = DisplayUtils.dpToPx(OneApplication.getAppContext(), 3.0f);

    /**
     * Public so callers can tune the limits; applyMatrix rewrites both values when the coordinate
     * space changes.
     */
    public float minSize = DEFAULT_MIN_SIZE;
    public float maxSize = DEFAULT_MAX_SIZE;

    /**
     * Used both to size the corner handle rectangles and as the touch distance within which a
     * handle counts as hit.
     */
    protected float handleRadius = DEFAULT_HANDLE_RADIUS;

    /**
     * When false, corner rotate/scale ignores move samples that lie left of or above the frame
     * centre.
     */
    private boolean constrainMove = true;

    /**
     * When true, every ACTION_DOWN runs a full hit test, and findStickerAt widens each frame by
     * half a handle so touches on a handle that sticks out still select.
     */
    private boolean showHandles = false;

    /**
     * When true, a hit sticker keeps its place in the list instead of being moved to the end, and
     * a full hit test is run on every ACTION_DOWN.
     */
    private boolean lockOrder = false;

    /**
     * Drawing and hit-test order: index 0 is the bottom sticker and the last element is the top
     * one.
     */
    protected LinkedList<AdInstance> stickers = new LinkedList<AdInstance>();
    /**
     * Target of every move, scale, rotate, stretch, alpha and scale-factor call; when null those
     * methods return without doing anything.
     */
    private AdInstance currentSticker;

    /**
     * How far the left, right, top and bottom handles reach out from the frame edge.
     */
    private float handleOffset;
    /**
     * Length of the left, right, top and bottom handles along their edge, centred on the edge
     * midpoint.
     */
    private float sideHandleLength;


    /**
     * Previous touch position; each ACTION_MOVE step works on the difference from it and then
     * stores the new position.
     */
    private float lastX;
    private float lastY;
    /**
     * Angle in degrees and distance between the first two pointers at the previous pinch step; the
     * next step rotates by the angle change and scales by the distance ratio.
     */
    private float lastAngle;
    private float pinchSpacing;
    // -1: no stickers, 1: nothing selected, 2: dragging, 3: selected, 4: pinching,
    // 5: corner rotate/scale, 6..9: stretching by the left, right, top or bottom handle
    private int mode;

    /**
     * Where the current gesture started, compared with the up position to decide whether it was a
     * tap.
     */
    private float downX;
    private float downY;

    /**
     * Set on ACTION_DOWN when the top-left, bottom-left or top-right corner is hit; ACTION_MOVE is
     * swallowed while one is set and ACTION_UP acts on it.
     */
    private boolean isDeleting;
    private boolean transparencyPressed;
    private boolean flipPressed;
    /**
     * Position of currentSticker in stickers, or -1 when nothing is selected; it goes stale when
     * the list changes elsewhere, so ACTION_DOWN range-checks it.
     */
    private int selectedIndex;

    private AdLifecycleListener listener;

    /**
     * viewBounds is the area used to place stickers from ratios; initialBounds is a copy taken at
     * construction and is what drags are checked against.
     */
    protected Rect viewBounds;
    private Rect initialBounds;

    /**
     * Keeps the caller's Rect object for placement but copies it for the drag limit, so later
     * changes to that object move placement only.
     */
    public StickerView(Rect viewBounds) {
        this.viewBounds = viewBounds;
        initialBounds = new Rect(viewBounds);
    }

    public void setListener(AdLifecycleListener newListener) {
        listener = newListener;
    }


    /**
     * Appends the sticker on top, positions it, makes it the selection in the selected state, and
     * reports it as both selected and tapped before the change notice.
     */
    public void addSticker(AdInstance sticker, ImageTransform transform) {
        stickers.addLast(sticker);
        placeSticker(sticker, transform);
        selectedIndex = stickers.size() - 1;
        currentSticker = sticker;
        mode = 3;
        if (listener != null) {
            listener.onStickerSelected(sticker);
            listener.onStickerTapped(sticker);
        }
        notifyChanged();
    }

    public void setConstrainMove(boolean constrainMove) {
        this.constrainMove = constrainMove;
    }

    /**
     * Handle rectangles are stored on each sticker rather than computed when drawing, so every
     * sticker's handles are rebuilt after the radius changes.
     */
    public void setHandleRadius(float handleRadius) {
        this.handleRadius = handleRadius;
        for (AdInstance sticker : stickers) {
            updateHandles(sticker);
        }
        notifyChanged();
    }

    public LinkedList<AdInstance> getStickers() {
        return stickers;
    }

    public AdInstance getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Rebuilds every sticker's handles because the side handles are sized from this offset.
     */
    public void setHandleOffset(float handleOffset) {
        this.handleOffset = handleOffset;
        for (AdInstance sticker : stickers) {
            updateHandles(sticker);
        }
        notifyChanged();
    }

    /**
     * Rebuilds every sticker's handles because the side handles are sized from this length.
     */
    public void setSideHandleLength(float sideHandleLength) {
        this.sideHandleLength = sideHandleLength;
        for (AdInstance sticker : stickers) {
            updateHandles(sticker);
        }
        notifyChanged();
    }

    /**
     * Converts the size limits and every frame into a new coordinate space. A rect of width
     * maxSize (height 1 only gives it some extent) is mapped, and its mapped width becomes the new
     * limit; with a matrix scaling by 2, a maxSize of 1080 becomes 2160.
     */
    public void applyMatrix(Matrix matrix) {
        RectF bounds = new RectF(0, 0, maxSize, 1);
        matrix.mapRect(bounds);
        maxSize = bounds.width();

        bounds = new RectF(0, 0, minSize, 1);
        matrix.mapRect(bounds);
        minSize = bounds.width();

        for (AdInstance sticker : stickers) {
            // The frame returned by getFrame is mapped in place, then its handles are rebuilt from
            // the new frame.
            matrix.mapRect(sticker.getFrame());
            updateHandles(sticker);
        }
        notifyChanged();
    }

    /**
     * Sets the sticker's frame from a transform given in fractions of the view: the width is the
     * view width times transform.scale, the height keeps the sticker's width/height ratio, and the
     * frame is centred on the point at xRatio/yRatio of the view. Example: view (0,0,1000,800),
     * scale 0.5, ratios 0.5/0.5, sticker 200x100 gives width 500, height 250 and frame
     * (250,275,750,525).
     */
    public void placeSticker(AdInstance sticker, ImageTransform transform) {
        RectF frame = new RectF();
        float scale = (viewBounds.width() * transform.scale);
        // Multiplying by 1.0f makes the ratio a float division; with int sizes, 3/2 would
        // otherwise truncate to 1.
        float height = scale / ((sticker.getWidth() * 1.0f) / sticker.getHeight());
        frame.left = viewBounds.left + viewBounds.width() * transform.xRatio - scale / 2;
        frame.top = viewBounds.top + viewBounds.height() * transform.yRatio - height / 2;
        frame.right = frame.left + scale;
        frame.bottom = frame.top + height;
        sticker.setBounds(frame);
        sticker.setAngle(transform.rotation);

        updateHandles(sticker);
    }

    public void setShowHandles(boolean showHandles) {
        this.showHandles = showHandles;
    }

    public boolean getShowHandles() {
        return showHandles;
    }

    /**
     * Runs the gesture state machine described by the mode field and returns true when the event
     * was used. ACTION_DOWN and ACTION_POINTER_DOWN choose the mode, ACTION_MOVE applies it, and
     * ACTION_UP or ACTION_CANCEL fire the callbacks and put an active gesture back to the selected
     * state.
     */
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("Test", "sticker move select");
        // Masking drops the pointer index bits so ACTION_POINTER_DOWN matches whichever finger
        // went down second.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (event.getPointerCount() == 1) {
                    lastX = event.getX();
                    lastY = event.getY();
                    downX = event.getX();
                    downY = event.getY();
                    boolean inSticker = false;
                    // A full hit test runs when the flags ask for it or the stored index is out of
                    // range; otherwise the current selection is kept and only its own handles are
                    // checked below.
                    if (lockOrder || showHandles || selectedIndex < 0 || selectedIndex >= stickers.size()) {
                        // findStickerAt may move the hit sticker to the end of the list and
                        // returns its index after that move.
                        selectedIndex = findStickerAt(lastX, lastY);
                        // Nothing under the finger: the selection is cleared, the mode becomes -1
                        // for an empty list or 1 otherwise, and false leaves the event unconsumed.
                        if (selectedIndex == -1) {
                            deselect();
                            if (stickers.size() == 0) {
                                mode = -1;
                            } else {
                                mode = 1;
                            }
                            notifyChanged();
                            return false;
                        }
                        mode = 3;
                        currentSticker = stickers.get(selectedIndex);
                        notifyChanged();
                        if (listener != null) {
                            listener.onStickerSelected(currentSticker);
                        }
                        inSticker = true;
                    }
                    // Skipped only when a full hit test just selected a sticker and neither flag
                    // is set; that touch then simply ends selected.
                    if (!inSticker || showHandles || lockOrder) {
                        currentSticker = stickers.get(selectedIndex);
                        float[] points = new float[2];
                        // The touch point is mapped through the sticker's matrix, and the result
                        // is compared with the unrotated frame and handle rectangles.
                        currentSticker.getMatrix().mapPoints(points, new float[]{lastX, lastY});
                        RectF scaleRect = new RectF(currentSticker.getFrame());
                        Matrix scaleMatrix = new Matrix();
                        // Grows the frame by handleRadius on every side around its centre so a
                        // touch on the part of a corner handle outside the frame still counts.
                        // Example: a 200 px wide frame with radius 27 gives scaleX 254/200 = 1.27
                        // and a width of 254.
                        float scaleX = (scaleRect.width() + 2 * handleRadius) / scaleRect.width();
                        float scaleY = (scaleRect.height() + 2 * handleRadius) / scaleRect.height();
                        scaleMatrix.setScale(scaleX, scaleY, scaleRect.centerX(), scaleRect.centerY());
                        scaleMatrix.mapRect(scaleRect);
                        if (scaleRect.contains(points[0], points[1])) {
                            float distance = (float) GeometryUtils.getDistance(points[0], points[1],
                                    currentSticker.getBottomRightHandle().centerX(),
                                    currentSticker.getBottomRightHandle().centerY());
                            float distanceTL = (float) GeometryUtils.getDistance(points[0], points[1],
                                    currentSticker.getTopLeftHandle().centerX(),
                                    currentSticker.getTopLeftHandle().centerY());
                            float distanceTR = (float) GeometryUtils.getDistance(points[0], points[1],
                                    currentSticker.getTopRightHandle().centerX(),
                                    currentSticker.getTopRightHandle().centerY());
                            float distanceBL = (float) GeometryUtils.getDistance(points[0], points[1],
                                    currentSticker.getBottomLeftHandle().centerX(),
                                    currentSticker.getBottomLeftHandle().centerY());
                            float distanceLL = (float) GeometryUtils.getDistance(points[0], points[1],
                                    currentSticker.getLeftHandle().centerX(),
                                    currentSticker.getLeftHandle().centerY());
                            float distanceRR = (float) GeometryUtils.getDistance(points[0], points[1],
                                    currentSticker.getRightHandle().centerX(),
                                    currentSticker.getRightHandle().centerY());
                            float distanceTT = (float) GeometryUtils.getDistance(points[0], points[1],
                                    currentSticker.getTopHandle().centerX(),
                                    currentSticker.getTopHandle().centerY());
                            float distanceBB = (float) GeometryUtils.getDistance(points[0], points[1],
                                    currentSticker.getBottomHandle().centerX(),
                                    currentSticker.getBottomHandle().centerY());

                            // The order of these tests decides overlaps: the bottom-right corner
                            // wins, then top-left, bottom-left and top-right, and the side handles
                            // come last with HANDLE_MARGIN added to their radius.
                            if (distance <= handleRadius) {
                                mode = 5;
                                if (listener != null) {
                                    listener.onStickerResizeStart(currentSticker);
                                }
                            } else if (distanceTL <= handleRadius) {
                                // Only arms the delete; the sticker is removed on ACTION_UP and
                                // the mode is left as it was.
                                isDeleting = true;
                            } else if (distanceBL <= handleRadius) {
                                // The transparency and flip corners only arm a flag here; their
                                // callbacks fire on ACTION_UP.
                                transparencyPressed = true;
                                mode = 3;
                            } else if (distanceTR <= handleRadius) {
                                flipPressed = true;
                                mode = 3;
                            } else if (distanceLL <= handleRadius + HANDLE_MARGIN) {
                                mode = 6;
                            } else if (distanceRR <= handleRadius + HANDLE_MARGIN) {
                                mode = 7;
                            } else if (distanceTT <= handleRadius + HANDLE_MARGIN) {
                                mode = 8;
                            } else if (distanceBB <= handleRadius + HANDLE_MARGIN) {
                                mode = 9;
                            } else {
                                mode = 3;
                            }
                            notifyChanged();
                            // The selected callback fires for the body and the two button corners;
                            // the bottom-right corner already reported the start of a resize.
                            if (mode == 3 && listener != null) {
                                listener.onStickerSelected(currentSticker);
                            }
                            return true;
                        } else {
                            selectedIndex = findStickerAt(lastX, lastY);
                            if (selectedIndex != -1) {
                                mode = 3;
                                currentSticker = stickers.get(selectedIndex);
                                notifyChanged();
                                if (listener != null) {
                                    listener.onStickerSelected(currentSticker);
                                }
                                return true;
                            } else {
                                deselect();
                                if (stickers.size() == 0) {
                                    mode = -1;
                                } else {
                                    mode = 1;
                                }
                                notifyChanged();
                            }
                        }
                    }
                    return true;
                }
                // ACTION_DOWN with more than one pointer falls through and returns false.
                break;
            }
            // Sets the pinch baselines from the first two pointers, then hit-tests at the first
            // finger's last stored position, not at the new finger, and enters pinch mode on a
            // hit.
            case MotionEvent.ACTION_POINTER_DOWN: {
                pinchSpacing = pointerSpacing(event);
                lastAngle = pointerAngle(event);
                selectedIndex = findStickerAt(lastX, lastY);
                if (selectedIndex != -1) {
                    mode = 4;
                    currentSticker = stickers.get(selectedIndex);
                    notifyChanged();
                    return true;
                } else {
                    deselect();
                    if (stickers.size() == 0) {
                        mode = -1;
                    } else {
                        mode = 1;
                    }
                    notifyChanged();
                }
                break;
            }
            // ACTION_CANCEL takes the same path as ACTION_UP.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                // Distance on each axis between the down and up positions, used for tap detection.
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);

                if (isDeleting) {
                    // The sticker is captured before removal so the deleted callback still
                    // receives it.
                    AdInstance sticker = currentSticker;
                    removeSticker(selectedIndex);
                    if (stickers.size() == 0) {
                        mode = -1;
                    } else {
                        mode = 1;
                    }
                    if (listener != null) {
                        listener.onStickerDeleted(sticker);
                    }
                    isDeleting = false;

                } else if (transparencyPressed && listener != null) {
                    listener.onTransparencyTapped(currentSticker);
                    transparencyPressed = false;
                } else if (flipPressed && listener != null) {
                    listener.onFlipTapped(currentSticker);
                    flipPressed = false;
                } else if ((mode == 2 || mode == 3) && dx < TAP_SLOP && dy < TAP_SLOP) {
                    if (listener != null) {
                        listener.onStickerTapped(currentSticker);
                    }
                }

                // Drag, pinch, corner and stretch gestures fall back to mode 3, so the sticker
                // stays selected after it has been changed.
                boolean handled = mode == 2
                        || mode == 4
                        || mode == 5
                        || mode == 6
                        || mode == 7
                        || mode == 8
                        || mode == 9;
                if (handled) {
                    mode = 3;
                }
                notifyChanged();
                // Reported when the gesture ends with nothing selected, including after a delete.
                if ((mode == -1 || mode == 1) && listener != null) {
                    listener.onSelectionCleared();
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // With no selection the move is not consumed.
                if (currentSticker == null) {
                    return false;
                }
                // Swallowing moves while a corner button is armed keeps the sticker still until
                // the button's action fires on ACTION_UP.
                if (isDeleting || transparencyPressed || flipPressed) {
                    return true;
                }
                float x = event.getX();
                float y = event.getY();

                // Each pinch step is measured against the previous step, and the baselines are
                // then updated. Example: spacing 200 to 220 scales by 1.1, and an angle change
                // from 30 to 35 rotates by 5 degrees. With a single pointer the move is consumed
                // without any change.
                if (mode == 4) {
                    if (event.getPointerCount() > 1) {
                        float space = pointerSpacing(event);
                        float angle = pointerAngle(event);
                        float angleDiff = angle - lastAngle;
                        float scale = space / pinchSpacing;

                        rotateBy(angleDiff);
                        scaleBy(scale);
                        lastAngle = angle;
                        pinchSpacing = space;
                        notifyChanged();
                    }
                    return true;
                }

                // Screen-space travel since the previous sample; the stretch branches replace it
                // with a delta in the sticker's own space.
                float dx = x - lastX;
                float dy = y - lastY;

                if (mode == 5) {
                    // With constrainMove off, samples left of or above the frame centre are
                    // ignored and lastX/lastY stay put.
                    if (!constrainMove && (x < currentSticker.getFrame().centerX() || y < currentSticker.getFrame().centerY())) {
                        return true;
                    }
                    rotateAround(lastX, lastY, x, y);
                    lastX = x;
                    lastY = y;
                    notifyChanged();
                } else if (mode == 6) {
                    // Both the previous and the current point are mapped through the sticker's
                    // matrix and only their x difference is used, so the stretch follows the
                    // sticker's own horizontal axis whatever its rotation.
                    float[] origin = new float[2];
                    currentSticker.getMatrix().mapPoints(origin, new float[]{lastX, lastY});
                    float[] point = new float[2];
                    currentSticker.getMatrix().mapPoints(point, new float[]{x, y});
                    dx = point[0] - origin[0];
                    stretchLeft(dx);
                    lastX = x;
                    lastY = y;
                    notifyChanged();
                } else if (mode == 7) {
                    float[] origin = new float[2];
                    currentSticker.getMatrix().mapPoints(origin, new float[]{lastX, lastY});
                    float[] point = new float[2];
                    currentSticker.getMatrix().mapPoints(point, new float[]{x, y});
                    dx = point[0] - origin[0];
                    stretchRight(dx);
                    lastX = x;
                    lastY = y;
                    notifyChanged();
                } else if (mode == 8) {
                    // For the top and bottom handles the y difference of the mapped points is used
                    // instead.
                    float[] origin = new float[2];
                    currentSticker.getMatrix().mapPoints(origin, new float[]{lastX, lastY});
                    float[] point = new float[2];
                    currentSticker.getMatrix().mapPoints(point, new float[]{x, y});
                    dy = point[1] - origin[1];
                    stretchTop(dy);
                    lastX = x;
                    lastY = y;
                    notifyChanged();
                } else if (mode == 9) {
                    float[] origin = new float[2];
                    currentSticker.getMatrix().mapPoints(origin, new float[]{lastX, lastY});
                    float[] point = new float[2];
                    currentSticker.getMatrix().mapPoints(point, new float[]{x, y});
                    dy = point[1] - origin[1];
                    stretchBottom(dy);
                    lastX = x;
                    lastY = y;
                    notifyChanged();
                } else if (mode == 2) {
                    moveBy(dx, dy);
                    if (isOutOfBounds(currentSticker.getFrame())) {
                        moveBy(-dx, -dy);
                    }
                    lastX = x;
                    lastY = y;
                    notifyChanged();
                } else {
                    // The first move after selection only switches to dragging; lastX/lastY are
                    // not updated, so the next step's delta also covers this sample's travel.
                    mode = 2;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the sticker at the index and clears the selection; an out-of-range index leaves the
     * list unchanged but still deselects.
     */
    public void removeSticker(int index) {
        removeAt(index);
        deselect();
    }

    /**
     * Only an index inside the list is removed.
     */
    private void removeAt(int index) {
        if (index < stickers.size() && index >= 0) {
            stickers.remove(index);
            selectedIndex = -1;
            notifyChanged();
        }
    }

    /**
     * Clears the selection but leaves the mode unchanged; onTouchEvent sets the mode itself
     * afterwards.
     */
    public void deselect() {
        currentSticker = null;
        selectedIndex = -1;
        notifyChanged();
    }

    /**
     * Returns the index of the topmost sticker under the point, or -1. The list is walked from the
     * end so the sticker drawn on top wins. Without lockOrder the hit sticker is moved to the end
     * and the last index is returned, so the caller's index matches its new place. Example: with 3
     * stickers and a hit on index 0, that sticker moves to the end and 2 is returned.
     */
    private int findStickerAt(float x, float y) {
        if (stickers != null) {
            int lastIndex = stickers.size() - 1;
            for (int i = lastIndex; i >= 0; i--) {
                AdInstance sticker = stickers.get(i);
                float[] points = new float[2];
                sticker.getMatrix().mapPoints(points, new float[]{x, y});
                RectF scaleRect = new RectF(sticker.getFrame());
                if (showHandles || lockOrder) {
                    // Half the bottom-right handle's width equals handleRadius, so the frame grows
                    // by one handle radius on each side.
                    float margin = sticker.getBottomRightHandle().width() / 2;
                    scaleRect.left -= margin;
                    scaleRect.top -= margin;
                    scaleRect.right += margin;
                    scaleRect.bottom += margin;
                }
                if (scaleRect.contains(points[0], points[1])) {
                    if (!lockOrder) {
                        stickers.remove(i);
                        stickers.addLast(sticker);
                        return lastIndex;
                    } else {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Straight-line distance between pointers 0 and 1; it needs two pointers, which is the case at
     * ACTION_POINTER_DOWN and in the pinch branch.
     */
    private float pointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Direction from pointer 1 to pointer 0 in degrees, from atan2, in the range -180 to 180.
     * Example: pointer 0 at (200,100) and pointer 1 at (100,100) give 0 degrees.
     */
    private float pointerAngle(MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * True only when the frame lies wholly beyond one side of initialBounds; partial overlap is
     * allowed. Touching an edge counts as outside: a frame whose right equals the bounds' left is
     * rejected.
     */
    private boolean isOutOfBounds(RectF stickerBounds) {
        return initialBounds != null && (initialBounds.top >= stickerBounds.bottom
                || initialBounds.bottom <= stickerBounds.top
                || initialBounds.left >= stickerBounds.right
                || initialBounds.right <= stickerBounds.left);
    }

    public void notifyChanged() {
        if (listener != null) {
            listener.onStickersChanged();
        }
    }

    /**
     * Corner rotate/scale. The scale is the ratio of the end and start distances from the frame
     * centre, and the rotation is the change in angle of the centre-to-finger vector, measured
     * against a point one pixel right of the centre. Example: a distance going from 100 to 120
     * scales by 1.2.
     */
    public void rotateAround(float startX, float startY, float endX, float endY) {
        if (currentSticker == null) {
            return;
        }
        float centerX = currentSticker.getFrame().centerX();
        float centerY = currentSticker.getFrame().centerY();
        float startDeltaX = startX - centerX;
        float startDeltaY = startY - centerY;
        float endDeltaX = endX - centerX;
        float endDeltaY = endY - centerY;

        float scale = (float) (Math.sqrt(endDeltaX * endDeltaX + endDeltaY * endDeltaY)
                / Math.sqrt(startDeltaX * startDeltaX + startDeltaY * startDeltaY));

        double startAngle =
                GeometryUtils.getAngleBetweenPoints(centerX, centerY, startX, startY, centerX + 1, centerY);
        double endAngle =
                GeometryUtils.getAngleBetweenPoints(centerX, centerY, endX, endY, centerX + 1, centerY);

        int startQuadrant = GeometryUtils.getQuadrant(startDeltaX, startDeltaY);
        int endQuadrant = GeometryUtils.getQuadrant(endDeltaX, endDeltaY);

        // Angles whose vector lies in quadrant 1 or 2, as GeometryUtils numbers them, are negated
        // before the difference is taken.
        if (endQuadrant == 1 || endQuadrant == 2) {
            endAngle = -endAngle;
        }
        if (startQuadrant == 1 || startQuadrant == 2) {
            startAngle = -startAngle;
        }

        double degrees = endAngle - startAngle;
        // Scaling runs before rotation; scaleBy keeps the centre of the base frame, so the
        // rotation pivot does not move.
        scaleBy(scale);
        rotateBy((float) degrees);
    }

    /**
     * The frame is stored unrotated, with its angle kept separately. The corners are rotated to
     * their screen positions, the two left corners are moved along the top edge's direction by
     * delta, and the bounding box of the four points gives a centre to unrotate about. The
     * bounding box of the unrotated points becomes the new frame.
     */
    public void stretchLeft(float delta) {
        if (currentSticker == null) {
            return;
        }
        RectF frame = currentSticker.getFrame();
        float angle = currentSticker.getAngle();
        float[] tl = {frame.left, frame.top};
        float[] tr = {frame.right, frame.top};
        float[] bl = {frame.left, frame.bottom};
        float[] br = {frame.right, frame.bottom};
        float[] tlr = new float[2];
        float[] trr = new float[2];
        float[] blr = new float[2];
        float[] brr = new float[2];

        Matrix r = new Matrix();
        r.postRotate(angle, frame.centerX(), frame.centerY());
        r.mapPoints(tlr, tl);
        r.mapPoints(trr, tr);
        r.mapPoints(blr, bl);
        r.mapPoints(brr, br);

        // Y values are negated so the Line and its angle follow the y-up convention, while the
        // screen's y axis points down.
        Line top = new Line(tlr[0], -tlr[1], trr[0], -trr[1]);

        double x = 0;
        double y = 0;

        // An edge along an axis uses delta directly on that axis; otherwise the edge angle decides
        // how delta is split into x and y with cos and sin of the angle from the nearest axis.
        if (top.isHorizontal()) {
            x = delta;
        } else if (top.isVertical()) {
            y = delta;
        } else {
            double degrees = GeometryUtils.getAngleByQuadrant(top,
                    GeometryUtils.getQuadrant(tlr[0] - trr[0], tlr[1] - trr[1]));
            if (degrees < 90.0) {
                double radians = Math.toRadians(degrees);
                if (delta < 0) {
                    x = -delta * Math.cos(radians);
                    y = delta * Math.sin(radians);
                } else {
                    x = -delta * Math.cos(radians);
                    y = delta * Math.sin(radians);
                }
            } else if (degrees < 180) {
                double radians = Math.toRadians(180 - degrees);
                if (delta < 0) {
                    x = delta * Math.cos(radians);
                    y = delta * Math.sin(radians);
                } else {
                    x = delta * Math.cos(radians);
                    y = delta * Math.sin(radians);
                }
            } else if (degrees < 270) {
                double radians = Math.toRadians(270 - degrees);
                if (delta < 0) {
                    x = delta * Math.sin(radians);
                    y = -delta * Math.cos(radians);
                } else {
                    x = delta * Math.sin(radians);
                    y = -delta * Math.cos(radians);
                }
            } else {
                double radians = Math.toRadians(360 - degrees);
                if (delta < 0) {
                    x = -delta * Math.cos(radians);
                    y = -delta * Math.sin(radians);
                } else {
                    x = -delta * Math.cos(radians);
                    y = -delta * Math.sin(radians);
                }
            }
        }

        float[] tl2 = new float[2];
        float[] bl2 = new float[2];
        tl2[0] = tlr[0] + (float) x;
        tl2[1] = tlr[1] + (float) y;
        bl2[0] = blr[0] + (float) x;
        bl2[1] = blr[1] + (float) y;

        // This bounding box is used only for its centre, which serves as the pivot for undoing the
        // rotation.
        RectF rect = GeometryUtils.getBoundsOfPoints(tl2, bl2, trr, brr);

        r.reset();
        r.postRotate(-angle, rect.centerX(), rect.centerY());
        r.mapPoints(tl2);
        r.mapPoints(bl2);
        r.mapPoints(trr);
        r.mapPoints(brr);

        rect = GeometryUtils.getBoundsOfPoints(tl2, bl2, trr, brr);

        // The result is kept only when its width is at least minSize; otherwise the sticker stays
        // as it was.
        if (rect.width() >= minSize) {
            currentSticker.setBounds(rect);
            updateHandles(currentSticker);
        }
    }

    /**
     * Mirror of stretchLeft: the two right corners move by delta along the top edge, whose
     * direction is taken from top-left to top-right.
     */
    public void stretchRight(float delta) {
        if (currentSticker == null) {
            return;
        }
        RectF frame = currentSticker.getFrame();
        float angle = currentSticker.getAngle();
        float[] tl = new float[]{frame.left, frame.top};
        float[] tr = new float[]{frame.right, frame.top};
        float[] bl = new float[]{frame.left, frame.bottom};
        float[] br = new float[]{frame.right, frame.bottom};
        float[] tlr = new float[2];
        float[] trr = new float[2];
        float[] blr = new float[2];
        float[] brr = new float[2];

        Matrix r = new Matrix();
        r.postRotate(angle, frame.centerX(), frame.centerY());
        r.mapPoints(tlr, tl);
        r.mapPoints(trr, tr);
        r.mapPoints(blr, bl);
        r.mapPoints(brr, br);

        Line top = new Line(tlr[0], -tlr[1], trr[0], -trr[1]);

        double x = 0;
        double y = 0;

        if (top.isHorizontal()) {
            x = delta;
        } else if (top.isVertical()) {
            y = delta;
        } else {
            double degrees = GeometryUtils.getAngleByQuadrant(top,
                    GeometryUtils.getQuadrant(trr[0] - tlr[0], trr[1] - tlr[1]));
            if (degrees < 90.0) {
                double radians = Math.toRadians(degrees);
                if (delta < 0) {
                    x = delta * Math.cos(radians);
                    y = -delta * Math.sin(radians);
                } else {
                    x = delta * Math.cos(radians);
                    y = -delta * Math.sin(radians);
                }
            } else if (degrees < 180) {
                double radians = Math.toRadians(180 - degrees);
                if (delta < 0) {
                    x = -delta * Math.cos(radians);
                    y = -delta * Math.sin(radians);
                } else {
                    x = -delta * Math.cos(radians);
                    y = -delta * Math.sin(radians);
                }
            } else if (degrees < 270) {
                double radians = Math.toRadians(270 - degrees);
                if (delta < 0) {
                    x = -delta * Math.sin(radians);
                    y = delta * Math.cos(radians);
                } else {
                    x = -delta * Math.sin(radians);
                    y = delta * Math.cos(radians);
                }
            } else {
                double radians = Math.toRadians(360 - degrees);
                if (delta < 0) {
                    x = delta * Math.cos(radians);
                    y = delta * Math.sin(radians);
                } else {
                    x = delta * Math.cos(radians);
                    y = delta * Math.sin(radians);
                }
            }
        }

        float[] tr2 = new float[2];
        float[] br2 = new float[2];
        tr2[0] = trr[0] + (float) x;
        tr2[1] = trr[1] + (float) y;
        br2[0] = brr[0] + (float) x;
        br2[1] = brr[1] + (float) y;

        RectF rect = GeometryUtils.getBoundsOfPoints(tlr, blr, tr2, br2);

        r.reset();
        r.postRotate(-angle, rect.centerX(), rect.centerY());
        r.mapPoints(tlr);
        r.mapPoints(blr);
        r.mapPoints(tr2);
        r.mapPoints(br2);

        rect = GeometryUtils.getBoundsOfPoints(tlr, blr, tr2, br2);

        // A too-narrow result leaves the sticker unchanged.
        if (rect.width() >= minSize) {
            currentSticker.setBounds(rect);
            updateHandles(currentSticker);
        }
    }

    /**
     * Like stretchLeft, but the two top corners move by delta along the left edge, whose direction
     * is taken from bottom-left to top-left.
     */
    public void stretchTop(float delta) {
        if (currentSticker == null) {
            return;
        }
        RectF frame = currentSticker.getFrame();
        float angle = currentSticker.getAngle();
        float[] tl = {frame.left, frame.top};
        float[] tr = {frame.right, frame.top};
        float[] bl = {frame.left, frame.bottom};
        float[] br = {frame.right, frame.bottom};

        float[] tlr = new float[2];
        float[] trr = new float[2];
        float[] blr = new float[2];
        float[] brr = new float[2];

        Matrix r = new Matrix();
        r.postRotate(angle, frame.centerX(), frame.centerY());
        r.mapPoints(tlr, tl);
        r.mapPoints(trr, tr);
        r.mapPoints(blr, bl);
        r.mapPoints(brr, br);

        // The left edge with y negated into the y-up convention sets the direction the top corners
        // travel.
        Line left = new Line(tlr[0], -tlr[1], blr[0], -blr[1]);

        double x = 0;
        double y = 0;

        if (left.isHorizontal()) {
            x = delta;
        } else if (left.isVertical()) {
            y = delta;
        } else {
            double degrees = GeometryUtils.getAngleByQuadrant(left,
                    GeometryUtils.getQuadrant(tlr[0] - blr[0], tlr[1] - blr[1]));
            if (degrees < 90) {
                double radians = Math.toRadians(degrees);
                if (delta < 0) {
                    x = -delta * Math.cos(radians);
                    y = delta * Math.sin(radians);
                } else {
                    x = -delta * Math.cos(radians);
                    y = delta * Math.sin(radians);
                }
            } else if (degrees < 180) {
                double radians = Math.toRadians(180 - degrees);
                if (delta < 0) {
                    x = delta * Math.cos(radians);
                    y = delta * Math.sin(radians);
                } else {
                    x = delta * Math.cos(radians);
                    y = delta * Math.sin(radians);
                }
            } else if (degrees < 270) {
                double radians = Math.toRadians(270 - degrees);
                if (delta < 0) {
                    x = delta * Math.sin(radians);
                    y = -delta * Math.cos(radians);
                } else {
                    x = delta * Math.sin(radians);
                    y = -delta * Math.cos(radians);
                }
            } else {
                double radians = Math.toRadians(360 - degrees);
                if (delta < 0) {
                    x = -delta * Math.cos(radians);
                    y = -delta * Math.sin(radians);
                } else {
                    x = -delta * Math.cos(radians);
                    y = -delta * Math.sin(radians);
                }
            }
        }

        float[] tl2 = new float[2];
        float[] tr2 = new float[2];
        tl2[0] = tlr[0] + (float) x;
        tl2[1] = tlr[1] + (float) y;
        tr2[0] = trr[0] + (float) x;
        tr2[1] = trr[1] + (float) y;
        RectF rect = GeometryUtils.getBoundsOfPoints(tl2, blr, tr2, brr);

        r.reset();
        r.postRotate(-angle, rect.centerX(), rect.centerY());

        r.mapPoints(tl2);
        r.mapPoints(blr);
        r.mapPoints(tr2);
        r.mapPoints(brr);

        rect = GeometryUtils.getBoundsOfPoints(tl2, blr, tr2, brr);

        // The result is kept only when its width is at least minSize.
        if (rect.width() >= minSize) {
            currentSticker.setBounds(rect);
            updateHandles(currentSticker);
        }
    }

    /**
     * Like stretchTop, but the two bottom corners move along the left edge, whose direction is
     * taken from top-left to bottom-left.
     */
    public void stretchBottom(float delta) {
        if (currentSticker == null) {
            return;
        }
        RectF frame = currentSticker.getFrame();
        float angle = currentSticker.getAngle();
        float[] tl = {frame.left, frame.top};
        float[] tr = {frame.right, frame.top};
        float[] bl = {frame.left, frame.bottom};
        float[] br = {frame.right, frame.bottom};

        float[] tlr = new float[2];
        float[] trr = new float[2];
        float[] blr = new float[2];
        float[] brr = new float[2];

        Matrix r = new Matrix();
        r.postRotate(angle, frame.centerX(), frame.centerY());
        r.mapPoints(tlr, tl);
        r.mapPoints(trr, tr);
        r.mapPoints(blr, bl);
        r.mapPoints(brr, br);

        Line top = new Line(blr[0], -blr[1], tlr[0], -tlr[1]);

        double x = 0;
        double y = 0;

        if (top.isHorizontal()) {
            x = delta;
        } else if (top.isVertical()) {
            y = delta;
        } else {
            double degrees = GeometryUtils.getAngleByQuadrant(top,
                    GeometryUtils.getQuadrant(blr[0] - tlr[0], blr[1] - tlr[1]));
            if (degrees < 90) {
                double radians = Math.toRadians(degrees);
                if (delta < 0) {
                    x = delta * Math.cos(radians);
                    y = -delta * Math.sin(radians);
                } else {
                    x = delta * Math.cos(radians);
                    y = -delta * Math.sin(radians);
                }
            } else if (degrees < 180) {
                double radians = Math.toRadians(180 - degrees);
                if (delta < 0) {
                    x = -delta * Math.cos(radians);
                    y = -delta * Math.sin(radians);
                } else {
                    x = -delta * Math.cos(radians);
                    y = -delta * Math.sin(radians);
                }
            } else if (degrees < 270) {
                double radians = Math.toRadians(270 - degrees);
                if (delta < 0) {
                    x = -delta * Math.sin(radians);
                    y = delta * Math.cos(radians);
                } else {
                    x = -delta * Math.sin(radians);
                    y = delta * Math.cos(radians);
                }
            } else {
                double radians = Math.toRadians(360 - degrees);
                if (delta < 0) {
                    x = delta * Math.cos(radians);
                    y = delta * Math.sin(radians);
                } else {
                    x = delta * Math.cos(radians);
                    y = delta * Math.sin(radians);
                }
            }
        }

        float[] bl2 = new float[2];
        float[] br2 = new float[2];
        bl2[0] = blr[0] + (float) x;
        bl2[1] = blr[1] + (float) y;
        br2[0] = brr[0] + (float) x;
        br2[1] = brr[1] + (float) y;
        RectF rect = GeometryUtils.getBoundsOfPoints(tlr, bl2, trr, br2);
        r.reset();
        r.postRotate(-angle, rect.centerX(), rect.centerY());
        r.mapPoints(tlr);
        r.mapPoints(bl2);
        r.mapPoints(trr);
        r.mapPoints(br2);
        rect = GeometryUtils.getBoundsOfPoints(tlr, bl2, trr, br2);

        // The result is kept only when its width is at least minSize.
        if (rect.width() >= minSize) {
            currentSticker.setBounds(rect);
            updateHandles(currentSticker);
        }
    }

    /**
     * Shifts the frame in place and rebuilds the handles; it does not notify, so the caller must
     * call notifyChanged.
     */
    public void moveBy(float dx, float dy) {
        if (currentSticker == null) {
            return;
        }
        currentSticker.getFrame().offset(dx, dy);
        updateHandles(currentSticker);
    }

    /**
     * Scales the base frame about its own centre. The result is kept when its width is within
     * minSize and maxSize, or when growing a sticker already at or below minSize so it can get
     * back into range. Example: a 100 px base frame with scale 1.1 becomes 110 px. Nothing is
     * notified here.
     */
    public void scaleBy(float scale) {
        if (currentSticker == null) {
            return;
        }
        RectF originalBounds = currentSticker.getBaseFrame();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scale, scale, originalBounds.centerX(), originalBounds.centerY());
        RectF newBounds = new RectF();
        scaleMatrix.mapRect(newBounds, originalBounds);
        if ((newBounds.width() >= minSize && newBounds.width() <= maxSize)
                || (scale > 1.0f && originalBounds.width() <= minSize)) {
            // updateHandles copies the frame into the base frame, and the next line sets the base
            // frame to the scaled bounds again.
            currentSticker.setBounds(newBounds);
            updateHandles(currentSticker);
            currentSticker.setBaseFrame(newBounds);
        }
    }

    /**
     * Adds degrees to the raw accumulated rotation and sets the angle used for the frame to that
     * value snapped to the nearest multiple of 90 when within 5 degrees of it. Because the raw
     * value keeps accumulating, a drag can leave a snap. Examples: 93 gives mod 3 and snaps to 90;
     * 88 gives mod 88 and snaps to 90; -88 gives mod -88 (Java's % keeps the dividend's sign) and
     * snaps to -90; 47 stays 47.
     */
    public void rotateBy(float degrees) {
        if (currentSticker == null) {
            return;
        }
        float rotationOffset = currentSticker.getRotation();

        float offset = degrees + rotationOffset;
        float mod = offset % 90;
        // Snap the displayed angle to the nearest multiple of 90 degrees when close to it
        float snapped = offset;
        if (Math.abs(mod) >= 0 && Math.abs(mod) < 5) {
            snapped = offset - mod;
        } else {
            if (Math.abs(mod) > 85) {
                if (mod > 0) {
                    snapped = 90 + offset - mod;
                } else {
                    snapped = offset - 90 - mod;
                }
            }
        }

        currentSticker.setRotation(offset);
        currentSticker.setAngle(snapped);
    }

    /**
     * Sets the selected sticker's x and y scale factors and notifies; it does nothing without a
     * selection.
     */
    public void setScale(float scaleX, float scaleY) {
        if (currentSticker == null) {
            return;
        }
        currentSticker.setScaleX(scaleX);
        currentSticker.setScaleY(scaleY);
        notifyChanged();
    }

    /**
     * Sets the selected sticker's alpha and notifies; it does nothing without a selection.
     */
    public void setAlpha(float alpha) {
        if (currentSticker == null) {
            return;
        }
        currentSticker.setAlpha(alpha);
        notifyChanged();
    }

    /**
     * Rebuilds the handle rectangles stored on the sticker from its current frame, and first
     * copies the frame into the base frame so scaleBy starts from the latest frame. Corner handles
     * are squares of side 2 x handleRadius centred on the corners; for example, frame
     * (100,100,300,200) with radius 27 gives a bottom-right handle of (273,173,327,227). Handles
     * the sticker lacks are zeroed.
     */
    protected void updateHandles(AdInstance sticker) {
        RectF frame = sticker.getFrame();
        sticker.setBaseFrame(new RectF(frame));

        RectF rect;

        rect = sticker.getBottomRightHandle();
        rect.left = frame.right - handleRadius;
        rect.top = frame.bottom - handleRadius;
        rect.right = frame.right + handleRadius;
        rect.bottom = frame.bottom + handleRadius;

        rect = sticker.getTopLeftHandle();
        rect.left = frame.left - handleRadius;
        rect.top = frame.top - handleRadius;
        rect.right = frame.left + handleRadius;
        rect.bottom = frame.top + handleRadius;

        rect = sticker.getTopRightHandle();
        if (sticker.hasTopRightHandle()) {
            rect.left = frame.right - handleRadius;
            rect.top = frame.top - handleRadius;
            rect.right = frame.right + handleRadius;
            rect.bottom = frame.top + handleRadius;
        } else {
            rect.set(0.0f, 0.0f, 0.0f, 0.0f);
        }

        rect = sticker.getBottomLeftHandle();
        if (sticker.hasBottomLeftHandle()) {
            rect.left = frame.left - handleRadius;
            rect.top = frame.bottom - handleRadius;
            rect.right = frame.left + handleRadius;
            rect.bottom = frame.bottom + handleRadius;
        } else {
            rect.set(0.0f, 0.0f, 0.0f, 0.0f);
        }

        // Side handles sit just outside their edge, handleOffset deep and sideHandleLength long,
        // centred on the edge midpoint. Example: frame (100,100,300,200), offset 20 and length 60
        // give a left handle of (80,120,100,180).
        rect = sticker.getLeftHandle();
        if (sticker.hasLeftHandle()) {
            rect.left = frame.left - handleOffset;
            rect.top = (frame.top + frame.bottom) / 2 - sideHandleLength / 2;
            rect.right = frame.left;
            rect.bottom = (frame.top + frame.bottom) / 2 + sideHandleLength / 2;
        } else {
            rect.set(0.0f, 0.0f, 0.0f, 0.0f);
        }

        rect = sticker.getRightHandle();
        if (sticker.hasRightHandle()) {
            rect.left = frame.right;
            rect.top = (frame.top + frame.bottom) / 2 - sideHandleLength / 2;
            rect.right = frame.right + handleOffset;
            rect.bottom = (frame.top + frame.bottom) / 2 + sideHandleLength / 2;
        } else {
            rect.set(0.0f, 0.0f, 0.0f, 0.0f);
        }

        rect = sticker.getTopHandle();
        if (sticker.hasTopHandle()) {
            rect.left = (frame.left + frame.right) / 2 - sideHandleLength / 2;
            rect.top = frame.top - handleOffset;
            rect.right = (frame.left + frame.right) / 2 + sideHandleLength / 2;
            rect.bottom = frame.top;
        } else {
            rect.set(0.0f, 0.0f, 0.0f, 0.0f);
        }

        rect = sticker.getBottomHandle();
        if (sticker.hasBottomHandle()) {
            rect.left = (frame.left + frame.right) / 2 - sideHandleLength / 2;
            rect.top = frame.bottom;
            rect.right = (frame.left + frame.right) / 2 + sideHandleLength / 2;
            rect.bottom = frame.bottom + handleOffset;
        } else {
            rect.set(0.0f, 0.0f, 0.0f, 0.0f);
        }
    }
}
