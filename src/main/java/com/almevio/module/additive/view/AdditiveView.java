/*
 * A zoomable photo view that paints movable image overlays and frame overlays on top of the
 * displayed picture, and splits touches between the overlay controller and the pan/zoom attacher.
 * The controller is created on the first layout with the view's bounds. It then holds the overlays
 * and reports changes back through the listener callbacks, which mostly close the opacity popup or
 * repaint. Each time the attacher's display rectangle changes, onMatrixChanged maps the old
 * rectangle onto the new one and applies that matrix to the overlays so they follow the picture.
 * Screen drawing and export to a bitmap both go through drawStickers, with a flag that hides
 * handles and stops repaints during export.
 */
package com.almevio.module.additive.view;

import android.content.Context;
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.almevio.camera.R;
import com.almevio.module.edit.view.EditSeekBarPopup;
import com.quaberio.photoview.OnMatrixChangedListener;
import com.quaberio.photoview.PhotoView;
import com.selnorex.utils.DisplayUtils;

import java.util.LinkedList;

import unnamed.AdInstance;
import unnamed.AdLifecycleListener;
import unnamed.BitmapHolder;
import unnamed.FrameOverlayView;
import unnamed.StickerView;

/**
 * The view listens to itself twice: initDrawables registers it with the attacher for
 * display-rectangle changes, and onLayout registers it with the overlay controller.
 */
public class AdditiveView extends PhotoView implements AdLifecycleListener, OnMatrixChangedListener {

    /**
     * When true, onDraw paints no overlays, so only the underlying picture shows; it is set
     * through setShowOriginOnly.
     */
    private boolean showOriginOnly;
    /**
     * True only while drawStickersOn runs.
     */
    private boolean drawingToBitmap;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; onDraw uses it to decide whether
     * overlays are hidden while a finger is down.
     */
    private boolean pressed;
    /**
     * Optional clip from setClipRect; when null, drawing clips to baseRect instead.
     */
    private RectF clipBounds;
    /**
     * Decoded by getTouchTopDrawable and rotated by the other three side-handle getters, so it
     * must be loaded before they run.
     */
    private Bitmap touchBitmap;
    protected Drawable deleteDrawable;
    private Drawable operationDrawable;
    private Drawable transparencyDrawable;
    private Drawable flipDrawable;
    private Drawable topTouchDrawable;
    private Drawable bottomTouchDrawable;
    private Drawable leftTouchDrawable;
    private Drawable rightTouchDrawable;

    private Paint bitmapPaint;
    protected Paint borderPaint;
    private RectF centerLine = new RectF();
    private Path path;
    /**
     * Created once in onLayout; while it is null the controller does not exist yet. Its origin is
     * subtracted from overlay frames to get canvas coordinates.
     */
    private Rect viewRect;
    /**
     * The last display rectangle passed to onMatrixChanged; it is also the default clip for
     * overlays.
     */
    protected RectF baseRect;
    /**
     * Scratch rectangle reused for each overlay's canvas-space frame, so drawing allocates nothing
     * per frame.
     */
    private RectF tempRect;

    protected StickerView stickerController;
    protected EditSeekBarPopup transparencyPopup;

    public AdditiveView(@NonNull final Context context) {
        this(context, null);
    }

    public AdditiveView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdditiveView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables();
    }

    private void initDrawables() {
        operationDrawable = getOperationDrawable();
        deleteDrawable = getDeleteDrawable();
        // The top handle must load before left, right and bottom, because they rotate the bitmap
        // it decodes; in any other order they would fall back to the launcher icon.
        topTouchDrawable = getTouchTopDrawable();
        leftTouchDrawable = getTouchLeftDrawable();
        rightTouchDrawable = getTouchRightDrawable();
        bottomTouchDrawable = getTouchBottomDrawable();
        transparencyDrawable = getTransparencyDrawable();
        flipDrawable = getFlipDrawable();

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        borderPaint = getBorderPaint();

        path = new Path();
        tempRect = new RectF();
        // Without this registration, panning or zooming the picture would leave the overlays where
        // they are.
        getAttacher().setOnMatrixChangeListener(this);
    }

    /**
     * Semi-transparent white stroke, 1.33dp wide, used for the selection border; subclasses may
     * return their own paint.
     */
    protected Paint getBorderPaint() {
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xCCFFFFFF);
        paint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1.33F));
        return paint;
    }

    /**
     * Produces a rotated copy of touchBitmap turned -90 degrees about its centre; with no decoded
     * bitmap it falls back to the launcher icon.
     */
    private Drawable getTouchLeftDrawable() {
        if (touchBitmap == null) {
            return getResources().getDrawable(R.mipmap.ic_launcher);
        }

        final Matrix matrix = new Matrix();
        // Integer division puts the pivot on whole pixels, e.g. a 45x30 bitmap pivots at (22, 15).
        matrix.setRotate(-90, touchBitmap.getWidth() / 2, touchBitmap.getHeight() / 2);

        final Bitmap newBitmap = Bitmap.createBitmap(touchBitmap, 0, 0, touchBitmap.getWidth(),
                touchBitmap.getHeight(), matrix, false);

        return new BitmapDrawable(getResources(), newBitmap);
    }

    /**
     * Keeps the decoded bitmap in touchBitmap so the left, right and bottom handles can rotate it
     * instead of decoding again.
     */
    private Drawable getTouchTopDrawable() {
        touchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_frame_icon_label);
        return new BitmapDrawable(getResources(), touchBitmap);
    }

    /**
     * Same as the left handle, but rotated 90 degrees.
     */
    private Drawable getTouchRightDrawable() {
        if (touchBitmap == null) {
            return getResources().getDrawable(R.mipmap.ic_launcher);
        }

        final Matrix matrix = new Matrix();
        matrix.setRotate(90, touchBitmap.getWidth() / 2, touchBitmap.getHeight() / 2);

        final Bitmap newBitmap = Bitmap.createBitmap(touchBitmap, 0, 0, touchBitmap.getWidth(),
                touchBitmap.getHeight(), matrix, false);

        return new BitmapDrawable(getResources(), newBitmap);
    }

    /**
     * Same as the left handle, but rotated 180 degrees.
     */
    public Drawable getTouchBottomDrawable() {
        if (touchBitmap == null) {
            return getResources().getDrawable(R.mipmap.ic_launcher);
        }

        final Matrix matrix = new Matrix();
        matrix.setRotate(180, touchBitmap.getWidth() / 2, touchBitmap.getHeight() / 2);

        final Bitmap newBitmap = Bitmap.createBitmap(touchBitmap, 0, 0, touchBitmap.getWidth(),
                touchBitmap.getHeight(), matrix, false);

        return new BitmapDrawable(getResources(), newBitmap);
    }

    protected Drawable getOperationDrawable() {
        return getResources().getDrawable(R.drawable.icon_frame_drag);
    }

    public Drawable getDeleteDrawable() {
        return getResources().getDrawable(R.drawable.icon_frame_delete);
    }

    public Drawable getTransparencyDrawable() {
        return getResources().getDrawable(R.drawable.icon_frame_transparency);
    }

    public Drawable getFlipDrawable() {
        return getResources().getDrawable(R.drawable.icon_frame_symmetry);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (stickerController != null && stickerController.getCurrentSticker() != null) {
                    Log.d("Test", "Sticker select");
                    return stickerController.onTouchEvent(ev);
                }
                Log.d("Test", "outSide View select");
                return getAttacher().onTouch(this, ev);
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressed = false;
                break;
            default:
                break;
        }

        invalidate();
        Log.d("Test", "if view select");
        if (stickerController != null) {
            handled = stickerController.onTouchEvent(ev);
        }

        // The non-short-circuit |= always calls the attacher, so it sees down and up events even
        // when the controller has already handled them.
        handled |= getAttacher().onTouch(this, ev);
        return handled;
    }

    /**
     * Draws all stickers onto the given bitmap, copying it first if it is immutable.
     *
     * @param bitmap The image to draw stickers on.
     * @return The bitmap with the stickers on it, or null if the given bitmap is null.
     */
    public Bitmap drawStickersOn(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // Canvas needs a mutable bitmap, so an immutable input is copied as ARGB_8888 and the
        // caller's bitmap stays untouched.
        final Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);

        if (transparencyPopup != null) {
            transparencyPopup.dismiss();
        }

        // While set, drawStickers draws every sticker without handles or selection, and
        // onStickersChanged skips invalidate().
        drawingToBitmap = true;

        if (stickerController != null && stickerController.getStickers().size() > 0) {
            // Mapping the overlays from the current display rectangle onto the bitmap's pixel
            // rectangle puts them in bitmap coordinates. For example, a 1080x810 display rectangle
            // at the origin mapped to a 4000x3000 bitmap scales by about 3.704, so an overlay
            // centred at x 540 lands at x 2000. baseRect keeps the bitmap bounds until the
            // attacher reports its next rectangle, which maps the overlays back.
            onMatrixChanged(new RectF(0, 0, out.getWidth(), out.getHeight()));
            final Canvas canvas = new Canvas(out);
            drawStickers(canvas);
        }

        // With no overlays the bitmap, or its copy, is returned with nothing drawn on it.
        drawingToBitmap = false;

        return out;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Overlays are hidden only when handles are shown, a finger is down and no overlay is
        // selected, or when showOriginOnly is set.
        if (stickerController != null && !showOriginOnly
                && (!stickerController.getShowHandles() || !pressed || stickerController.getCurrentSticker() != null)) {
            drawStickers(canvas);
        }
    }

    /**
     * Overlays are painted in list order, so later ones cover earlier ones. Bitmap overlays are
     * either plain images or images with a border and handles; frame overlays draw themselves.
     */
    protected void drawStickers(final Canvas canvas) {
        final LinkedList<AdInstance> stickers = stickerController.getStickers();
        final int size = stickers.size();

        for (int i = 0; i < size; i++) {
            final AdInstance sticker = stickers.get(i);

            if (sticker instanceof BitmapHolder) {
                // && binds tighter than ||, so this plain branch runs during export, or for an
                // overlay that is not selected while handles are off; every other case draws
                // handles.
                if (drawingToBitmap || sticker != stickerController.getCurrentSticker()
                        && !stickerController.getShowHandles()) {
                    if (clipBounds != null) {
                        canvas.clipRect(clipBounds);
                    } else if (baseRect != null) {
                        canvas.clipRect(baseRect);
                    }

                    final RectF srcRect = sticker.getFrame();

                    // Shifts the overlay frame by the view origin into canvas coordinates.
                    tempRect.left = srcRect.left - viewRect.left;
                    tempRect.top = srcRect.top - viewRect.top;
                    tempRect.right = srcRect.right - viewRect.left;
                    tempRect.bottom = srcRect.bottom - viewRect.top;

                    final int saveCount = canvas.save();

                    // Rotation and scale pivot on the frame centre; a negative x-scale from
                    // onFlipTapped mirrors the image.
                    canvas.rotate(sticker.getRotation(), tempRect.centerX(), tempRect.centerY());
                    canvas.scale(sticker.getScaleX(), sticker.getScaleY(), tempRect.centerX(), tempRect.centerY());

                    // draw the image
                    bitmapPaint.setAlpha((int) (sticker.getAlpha() * 255));

                    final BitmapHolder bitmapHolder = (BitmapHolder) sticker;
                    final Bitmap image = bitmapHolder.getBitmap();
                    // Drawing a recycled bitmap throws, so missing or recycled images are skipped.
                    if (image != null && !image.isRecycled()) {
                        canvas.drawBitmap(bitmapHolder.getBitmap(), null, tempRect, bitmapPaint);
                    }

                    canvas.restoreToCount(saveCount);
                } else {
                    final RectF srcRect = sticker.getFrame();

                    tempRect.left = srcRect.left - viewRect.left;
                    tempRect.top = srcRect.top - viewRect.top;
                    tempRect.right = srcRect.right - viewRect.left;
                    tempRect.bottom = srcRect.bottom - viewRect.top;

                    final int saveCount = canvas.save();

                    if (clipBounds != null) {
                        canvas.clipRect(clipBounds);
                    } else if (baseRect != null) {
                        canvas.clipRect(baseRect);
                    }

                    canvas.rotate(sticker.getRotation(), tempRect.centerX(), tempRect.centerY());
                    canvas.scale(sticker.getScaleX(), sticker.getScaleY(), tempRect.centerX(), tempRect.centerY());

                    // draw the image
                    bitmapPaint.setAlpha((int) (sticker.getAlpha() * 255));

                    final BitmapHolder bitmapHolder = ((BitmapHolder) sticker);
                    final Bitmap image = bitmapHolder.getBitmap();
                    if (image != null && !image.isRecycled()) {
                        canvas.drawBitmap(bitmapHolder.getBitmap(), null, tempRect, bitmapPaint);
                    }

                    canvas.restoreToCount(saveCount);
                    // draw operation rect
                    final RectF operationRect = sticker.getBottomRightHandle();
                    final RectF deleteRect = sticker.getTopLeftHandle();
                    final RectF transparencyRect = sticker.getBottomLeftHandle();
                    final RectF flipRect = sticker.getTopRightHandle();
                    final RectF leftRect = sticker.getLeftHandle();
                    final RectF rightRect = sticker.getRightHandle();
                    final RectF topRect = sticker.getTopHandle();
                    final RectF bottomRect = sticker.getBottomHandle();

                    final int saveCount2 = canvas.save();

                    if (clipBounds != null) {
                        canvas.clipRect(clipBounds);
                    } else if (baseRect != null) {
                        canvas.clipRect(baseRect);
                    }
                    // This second save rotates but does not scale, so handles follow the overlay's
                    // angle but keep their size, and a flip does not mirror them.
                    canvas.rotate(sticker.getRotation(), tempRect.centerX(), tempRect.centerY());

                    // The border runs between the delete and operation handle centres, which are
                    // the top-left and bottom-right corners.
                    centerLine.set(deleteRect.centerX(), deleteRect.centerY(), operationRect.centerX(), operationRect.centerY());
                    drawBorder(canvas, centerLine);

                    // Casting to int truncates each edge to whole pixels for Drawable bounds.
                    operationDrawable.setBounds(((int) (operationRect.left - viewRect.left)),
                            ((int) (operationRect.top - viewRect.top)), ((int) (operationRect.right - viewRect.left)),
                            ((int) (operationRect.bottom - viewRect.top)));
                    operationDrawable.draw(canvas);

                    deleteDrawable.setBounds(((int) (deleteRect.left - viewRect.left)),
                            ((int) (deleteRect.top - viewRect.top)), ((int) (deleteRect.right - viewRect.left)),
                            ((int) (deleteRect.bottom - viewRect.top)));
                    deleteDrawable.draw(canvas);

                    // The optional handles are drawn only when the overlay reports that it has
                    // them; delete and operation are always drawn.
                    if (sticker.hasBottomLeftHandle()) {
                        transparencyDrawable.setBounds(((int) (transparencyRect.left - viewRect.left)),
                                ((int) (transparencyRect.top - viewRect.top)), ((int) (transparencyRect.right - viewRect.left)),
                                ((int) (transparencyRect.bottom - viewRect.top)));
                        transparencyDrawable.draw(canvas);
                    }

                    if (sticker.hasTopRightHandle()) {
                        flipDrawable.setBounds(((int) (flipRect.left - viewRect.left)),
                                ((int) (flipRect.top - viewRect.top)), ((int) (flipRect.right - viewRect.left)),
                                ((int) (flipRect.bottom - viewRect.top)));
                        flipDrawable.draw(canvas);
                    }

                    if (sticker.hasLeftHandle()) {
                        leftTouchDrawable.setBounds(((int) (leftRect.left - viewRect.left)),
                                ((int) (leftRect.top - viewRect.top)), ((int) (leftRect.right - viewRect.left)),
                                ((int) (leftRect.bottom - viewRect.top)));
                        leftTouchDrawable.draw(canvas);
                    }

                    if (sticker.hasRightHandle()) {
                        rightTouchDrawable.setBounds(((int) (rightRect.left - viewRect.left)),
                                ((int) (rightRect.top - viewRect.top)), ((int) (rightRect.right - viewRect.left)),
                                ((int) (rightRect.bottom - viewRect.top)));
                        rightTouchDrawable.draw(canvas);
                    }

                    if (sticker.hasTopHandle()) {
                        topTouchDrawable.setBounds(((int) (topRect.left - viewRect.left)),
                                ((int) (topRect.top - viewRect.top)), ((int) (topRect.right - viewRect.left)),
                                ((int) (topRect.bottom - viewRect.top)));
                        topTouchDrawable.draw(canvas);
                    }

                    if (sticker.hasBottomHandle()) {
                        bottomTouchDrawable.setBounds(((int) (bottomRect.left - viewRect.left)),
                                ((int) (bottomRect.top - viewRect.top)), ((int) (bottomRect.right - viewRect.left)),
                                ((int) (bottomRect.bottom - viewRect.top)));
                        bottomTouchDrawable.draw(canvas);
                    }

                    canvas.restoreToCount(saveCount2);
                }

            } else if (sticker instanceof FrameOverlayView) {
                // During export select is always false; when no clip has been set, the frame
                // overlay clips to baseRect.
                boolean select = !drawingToBitmap && (sticker == stickerController.getCurrentSticker() || stickerController.getShowHandles());
                ((FrameOverlayView) sticker).draw(canvas, viewRect, clipBounds == null ? baseRect : clipBounds, select);
            }
        }
    }

    /**
     * Builds a closed rectangle from the two corners in centerLine, reusing one Path instead of
     * allocating each frame.
     */
    protected void drawBorder(Canvas canvas, RectF centerLine) {
        path.reset();
        path.moveTo(centerLine.left, centerLine.top);
        path.lineTo(centerLine.right, centerLine.top);
        path.lineTo(centerLine.right, centerLine.bottom);
        path.lineTo(centerLine.left, centerLine.bottom);
        path.lineTo(centerLine.left, centerLine.top);
        path.close();
        canvas.drawPath(path, borderPaint);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs only on the first layout, so the controller keeps the view bounds it was created
        // with.
        if (viewRect == null) {
            viewRect = getViewRect();
            stickerController = createStickerController(viewRect);
            // Handle sizes are given in dp; at density 3, 14dp is 42px and 9dp is 27px.
            stickerController.setHandleRadius((float) DisplayUtils.dpToPx(getContext(), 14));
            stickerController.setSideHandleLength(DisplayUtils.dpToPx(getContext(), 14));
            stickerController.setHandleOffset(DisplayUtils.dpToPx(getContext(), 9));
            // The listener is attached before onInitialized, so subclasses can rely on callbacks
            // already reaching this view.
            stickerController.setListener(this);
            onInitialized();
        }
    }

    /**
     * Factory hook that subclasses override to supply their own controller.
     */
    protected StickerView createStickerController(final Rect viewRect) {
        return new StickerView(viewRect);
    }

    public Rect getViewRect() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    /**
     * Called once the {@link #stickerController} has been created.
     */
    protected void onInitialized() {
    }

    @Override
    public void onStickersChanged() {
        // Export moves the overlays through onMatrixChanged, which can report changes; skipping
        // the repaint keeps the screen from redrawing mid-export.
        if (drawingToBitmap) {
            return;
        }

        invalidate();
    }

    /**
     * Selecting another overlay closes any open opacity popup.
     */
    @Override
    public void onStickerSelected(AdInstance sticker) {
        if (transparencyPopup != null) {
            transparencyPopup.dismiss();
        }
    }

    @Override
    public void onAdDismissed() {
        if (transparencyPopup != null) {
            transparencyPopup.dismiss();
        }
    }

    @Override
    public void onStickerTapped(AdInstance instance) {
        if (transparencyPopup != null) {
            transparencyPopup.dismiss();
        }
    }

    @Override
    public void onStickerDeleted(AdInstance sticker) {
        if (transparencyPopup != null) {
            transparencyPopup.dismiss();
        }
    }

    /**
     * The popup is created once and reused. Its 0 to 100 progress maps to alpha 0 to 1, e.g.
     * progress 60 sets 0.6, and alpha 0.35 shows as 35.
     */
    @Override
    public void onTransparencyTapped(AdInstance sticker) {
        if (sticker == null) {
            return;
        }

        if (transparencyPopup == null) {
            final EditSeekBarPopup.SeekBarProgressListener listener = new EditSeekBarPopup.SeekBarProgressListener() {
                @Override
                public void onSeekValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    stickerController.setAlpha(progress * 1.0F / 100.0F);
                }
            };
            transparencyPopup = new EditSeekBarPopup(getContext(), listener);
        }

        transparencyPopup.setProgress((int) (sticker.getAlpha() * 100));
        // Shown at the bottom of this view with no delay.
        transparencyPopup.showDelayed(this, 0L, Gravity.BOTTOM);
    }

    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Closes the popup when the window is hidden, so it does not outlive the visible view.
        if (visibility != VISIBLE && transparencyPopup != null) {
            transparencyPopup.dismiss();
        }
    }

    @Override
    public void onFlipTapped(AdInstance sticker) {
        if (sticker == null) {
            return;
        }

        if (transparencyPopup != null) {
            transparencyPopup.dismiss();
        }

        if (stickerController != null) {
            // Negating the x-scale mirrors horizontally; a second tap restores it.
            stickerController.setScale(sticker.getScaleX() * -1, sticker.getScaleY());
        }
    }

    @Override
    public void onAdImpression(AdInstance sticker) {

    }

    @Override
    public void onMatrixChanged(RectF rect) {
        // On the first call the old and new rectangles are equal, so the matrix is the identity
        // and the overlays stay put.
        if (baseRect == null) {
            baseRect = new RectF(rect);
        }

        final Matrix matrix = new Matrix();
        // CENTER scales uniformly by the smaller width or height ratio and centres the result;
        // e.g. 0,0,1000,800 to 0,0,2000,1600 scales by 2.
        matrix.setRectToRect(baseRect, rect, Matrix.ScaleToFit.CENTER);
        if (stickerController != null) {
            stickerController.applyMatrix(matrix);
        }

        // Stores a copy, so the next change maps from this rectangle.
        baseRect = new RectF(rect);
    }

    /**
     * Passing null returns to clipping by baseRect.
     */
    public void setClipRect(final RectF rect) {
        clipBounds = rect;
        invalidate();
    }

    /**
     * Deselects only when an overlay is currently selected.
     */
    public void deselectSticker() {
        if (stickerController != null && stickerController.getCurrentSticker() != null) {
            stickerController.deselect();
        }
    }

    /**
     * Repaints at once so the overlays appear or disappear without waiting for another change.
     */
    public void setShowOriginOnly(boolean show) {
        showOriginOnly = show;
        invalidate();
    }

}
