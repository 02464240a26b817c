/*
 * Draws one collage cell: a bitmap placed by a composed matrix and cut to the cell's path on an
 * offscreen layer with DST_IN. getTransformMatrix chains fitMatrix (cover-fit into defaultRect),
 * userMatrix (rotations and flips about the cell centre), gestureMatrix (pan and pinch) and
 * alignMatrix (defaultRect minus currentRect origin). The result is copied into drawMatrix, which
 * onDraw and renderToBitmap draw with, either directly or through a 150 ms MatrixAnimation.
 * GestureHandler callbacks edit gestureMatrix and userMatrix and then redraw. Nothing is drawn
 * until setSourceBitmap, updateCollage or reloadCollage receives a usable bitmap and sets the
 * initialized flag.
 */
package com.almevio.module.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.almevio.module.collage.bean.Anchor;
import com.almevio.module.collage.bean.FloatPoint;
import com.almevio.module.collage.bean.Segment;
import com.almevio.module.edit.bean.MediaBean;
import com.quaberio.muiltitouch.RotateGestureDetector;
import com.quaberio.muiltitouch.ScaleGestureDetector;
import com.selnorex.utils.GestureHandler;
import com.selnorex.utils.MatrixAnimation;

import unnamed.ScreenUtils;

public class CollageView extends View implements GestureHandler.GestureListener {
    /**
     * Keeps destination pixels only where the drawn source is opaque, so painting the path after
     * the bitmap masks the bitmap to the path.
     */
    private static final Xfermode DST_IN_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private static final int BORDER_WIDTH = ScreenUtils.dpToPx(4.0F);

    private Segment collage;              // 拼图片段
    private Anchor collageConfig; // 拼图配置

    /**
     * Cell outline; pathBounds and pathRegion are recomputed from it on every change so the three
     * stay in step.
     */
    private Path path;
    private RectF pathBounds;
    private Region pathRegion;

    private RectF defaultRect;   // 默认矩形
    private RectF currentRect;   //当前的矩
    private MediaBean mediaBean; // 媒体信息

    private Paint bitmapPaint;  // 图形画笔
    private Paint clipPaint;    // 裁剪画笔
    private Paint borderPaint;  // 拼图边界线画笔

    private Bitmap sourceBitmap; // 图片资源

    private boolean animating = false;
    private MatrixAnimation animation = null;
    private Transformation animationTransformation = null;

    /**
     * Offset of the path inside this view, beginRect origin minus currentRect origin; onDraw
     * shifts the canvas by it before drawing the mask.
     */
    private float translateX = 0;
    private float translateY = 0;

    private float scaleX = 1;
    private float scaleY = 1;

    // 绘制起点
    private float centerX = 0;
    private float centerY = 0;

    private boolean initialized = false; // 是否被初始化过
    private boolean touching = false;
    private boolean changing = false;
    /**
     * True between scale begin and scale end; it blocks panning in onScroll2, so a pinch does not
     * also drag the image.
     */
    private boolean gestureLocked = false;
    private boolean flippedVertical;
    private boolean flippedHorizontal;
    private boolean rotating = false;
    private int rotationDegree;
    /**
     * Sub-degree remainder of the rotate gesture, held until it adds up to a whole degree.
     */
    private float pendingRotation = 0;

    private Matrix fitMatrix; // 适配矩阵
    private Matrix userMatrix; // 用户矩阵
    private Matrix alignMatrix; // 对齐矩阵

    private Matrix gestureMatrix; // 手势控制矩阵
    private RectF mappedBitmapRect; // 位图边界
    private RectF bitmapBounds;

    /**
     * Scratch result of getTransformMatrix, overwritten on every call; drawMatrix holds the matrix
     * actually drawn.
     */
    private Matrix transformMatrix;
    private Matrix drawMatrix;

    public CollageView(Context context, RectF defaultRect, Path path, RectF currentRect, RectF beginRect, Segment segment, Anchor anchor) {
        super(context);
        // Must run first: it allocates the matrices and rects that layoutRects below writes into.
        initPaints();
        this.defaultRect = defaultRect;
        this.pathBounds = new RectF();
        this.pathRegion = new Region();
        this.path = path;
        this.path.computeBounds(this.pathBounds, false);
        // The clip region uses the bounds truncated toward zero, so a fractional right or bottom
        // edge is cut back to the whole pixel below it.
        pathRegion.setPath(this.path, new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom));

        this.collage = segment;
        this.collageConfig = anchor;

        // Needs defaultRect, set above, to rebuild alignMatrix; no bitmap is set yet, so the view
        // stays uninitialized and draws nothing.
        layoutRects(currentRect, beginRect);
    }

    public void initPaints() {
        if (isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        fitMatrix = new Matrix();
        userMatrix = new Matrix();
        gestureMatrix = new Matrix();
        alignMatrix = new Matrix();
        transformMatrix = new Matrix();
        drawMatrix = new Matrix();
        mappedBitmapRect = new RectF();
        currentRect = new RectF();
        bitmapBounds = new RectF();

        clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipPaint.setXfermode(DST_IN_XFERMODE);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setColor(Color.WHITE);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFF6671);
        borderPaint.setStrokeWidth(BORDER_WIDTH);
        invalidate();

    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            setIsInit(true);

            // Clears all six matrices so the config's rotation, offset and flips are applied from
            // scratch instead of stacking on the previous image's; alignMatrix is then rebuilt the
            // same way layoutRects does.
            resetMatrices();
            fitBitmap();
            alignMatrix.postTranslate(defaultRect.left - currentRect.left, defaultRect.top - currentRect.top);

            // Runs after fitBitmap because the config's rotation and flips pivot on the fitted
            // cell centre.
            applyCollageConfig();

            // 适配位图， 设置绘制矩阵
            setDrawMatrix(getTransformMatrix());
        } else {
            // With no usable bitmap, onDraw skips drawing while initialized is false.
            setIsInit(false);
            resetMatrices();
        }
        invalidate();
    }

    public void setMediaBean(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }

    public MediaBean getMediaBean() {
        return this.mediaBean;
    }

    /**
     * Swaps the bitmap but keeps every matrix, including the fitMatrix built for the earlier
     * bitmap, so the user's pan, zoom, rotation and flips carry over; a bitmap of the same size
     * lines up exactly.
     */
    public void setFilterBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            setIsInit(true);

            // 设置绘制矩阵
            setDrawMatrix(getTransformMatrix());
        } else {
            setIsInit(false);

            resetMatrices();
        }
    }

    /**
     * Cover-fit: scales uniformly so the bitmap fills defaultRect on both axes and centres the
     * overflow on the longer axis, in coordinates relative to defaultRect's top-left corner.
     */
    private void fitBitmap() {
        fitMatrix.reset();

        float scale;
        float tx;
        float ty;

        float bitmapWidth = sourceBitmap.getWidth();
        float bitmapHeight = sourceBitmap.getHeight();

        float viewWidth = defaultRect.width();
        float viewHeight = defaultRect.height();

        float bitmapRatio = bitmapWidth / bitmapHeight;
        float viewRatio = viewWidth / viewHeight;

        // The bitmap is relatively wider, so the heights match. Example: a 400x200 bitmap in a
        // 100x100 rect has ratio 2 >= 1, giving width = 100*400/200 = 200, scale = 0.5, tx =
        // (100-200)/2 = -50 and ty = 0, so 50 px hang off each side.
        if (bitmapRatio >= viewRatio) {
            // 上下对齐， 横向填于
            float width = viewHeight * bitmapWidth / bitmapHeight;

            scale = width / bitmapWidth;
            tx = (viewWidth - width) / 2;
            ty = 0;
        } else {
            // 左右对齐， 纵向填于
            float height = bitmapHeight * viewWidth / bitmapWidth;

            // Here the widths match exactly and the taller scaled height overflows; ty is minus
            // half that overflow, which centres it vertically.
            scale = viewWidth / bitmapWidth;
            tx = 0;
            ty = (viewHeight - height) / 2;
        }

        fitMatrix.postScale(scale, scale, 0, 0);
        fitMatrix.postTranslate(tx, ty);

        // bitmapBounds ends as the fitted image rectangle, for example (-50, 0, 150, 100) in the
        // case traced above.
        bitmapBounds.set(0, 0, bitmapWidth, bitmapHeight);
        fitMatrix.mapRect(bitmapBounds);
    }

    /**
     * Applies the Anchor's state to the matrices without redrawing: getIndex as a rotation in
     * degrees, getPoint as a pan on gestureMatrix, isSmooth as a horizontal mirror and isLocked as
     * a vertical one. The offset lives in gestureMatrix, which is composed after userMatrix, so it
     * moves the image along the cell's axes rather than the rotated image's. The flips
     * post-multiply userMatrix after the rotation.
     */
    public void applyCollageConfig() {
        if (collageConfig != null) {
            int rotation = collageConfig.getIndex();
            FloatPoint offset = collageConfig.getPoint();
            boolean hy = collageConfig.isSmooth();
            boolean hx = collageConfig.isLocked();

            if (rotation != 0) {
                applyRotation(rotation);
            }
            if (offset.x != 0 || offset.y != 0) {
                translateBy(offset.x, offset.y);
            }

            if (hy) {
                applyFlip(true);
            }

            if (hx) {
                applyFlip(false);
            }
        }
    }

    public RectF getDefaultRect() {
        return defaultRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInitialized()) {
            // Offscreen layer the size of the view, so the DST_IN mask below only affects this
            // cell's pixels and not what lies behind the view.
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // While changing, the layer is left empty, so the cell shows blank and animation
            // frames are not advanced.
            if (!changing) {
                if (animation != null && !animation.hasEnded()) {
                    // Each frame samples the animation. Both branches ask for another frame, since
                    // setDrawMatrix invalidates, so drawing keeps going until hasEnded.
                    animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), animationTransformation);

                    if (animationTransformation.getMatrix().equals(getDrawMatrix())) {
                        invalidate();
                    } else {
                        setDrawMatrix(animationTransformation.getMatrix());
                    }
                } else {
                    animating = false;
                }

                int sc2 = canvas.save();

                canvas.drawBitmap(sourceBitmap, getDrawMatrix(), bitmapPaint);

                // The bitmap is drawn in view coordinates, then the path is drawn shifted by the
                // begin/current offset; DST_IN keeps bitmap pixels only inside the path.
                canvas.translate(translateX, translateY);
                canvas.drawPath(this.path, clipPaint);

                canvas.restoreToCount(sc2);
            }

            canvas.restoreToCount(sc);
        }
    }

    public void setIsTouch(boolean touching) {
        if (this.touching != touching) {
            this.touching = touching;
            invalidate();
        }
    }

    public boolean isTouching() {
        return this.touching;
    }

    public Path getPath() {
        return path;
    }

    public Region getRegion() {
        return pathRegion;
    }

    /**
     * Copies the new outline into the existing Path object, unlike updateCollage and
     * reloadCollage, which adopt the caller's instance; bounds and region are then refreshed.
     */
    public void setPath(Path path) {
        this.path.set(path);
        this.path.computeBounds(pathBounds, false);
        pathRegion.setPath(this.path, new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom));
        invalidate();
    }

    /**
     * Example: currentRect left 200 and beginRect left 180 give translateX = -20, which shifts the
     * mask 20 px left. A zero-width or zero-height currentRect makes scaleX or scaleY non-finite.
     * drawMatrix is updated without invalidating, so any redraw is left to the caller.
     */
    public void layoutRects(RectF currentRect, RectF beginRect) {
        this.currentRect.set(currentRect);

        translateX = beginRect.left - this.currentRect.left;
        translateY = beginRect.top - this.currentRect.top;

        scaleX = (this.currentRect.width() - BORDER_WIDTH) / this.currentRect.width();
        scaleY = (this.currentRect.height() - BORDER_WIDTH) / this.currentRect.height();

        centerX = translateX + (BORDER_WIDTH / 2);
        centerY = translateY + (BORDER_WIDTH / 2);

        // alignMatrix
        alignMatrix.reset();
        alignMatrix.postTranslate(defaultRect.left - this.currentRect.left, defaultRect.top - this.currentRect.top);
        setDrawMatrixMaybeInvalidate(getTransformMatrix(), false);
    }

    public RectF getCurrentRect() {
        return currentRect;
    }

    public Segment getCollage() {
        return collage;
    }

    /**
     * 更新片段， 重新加载新的图片
     */
    public void updateCollage(RectF defaultRect, Path path, RectF currentRect, RectF beginRect, Segment segment, Anchor anchor) {
        // Resets all matrices first, so pan, zoom, rotation and flips are discarded and only the
        // Anchor's state is reapplied; fitBitmap must come before layoutRects and
        // applyCollageConfig, as in setSourceBitmap.
        resetMatrices();

        this.defaultRect = defaultRect;
        // Adopts the caller's Path object, so later setPath calls write into it.
        this.path = path;
        this.path.computeBounds(pathBounds, false);
        pathRegion.setPath(this.path, new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom));

        this.collage = segment;
        this.collageConfig = anchor;

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            setIsInit(true);
            fitBitmap();

            layoutRects(currentRect, beginRect);

            applyCollageConfig();

            setDrawMatrix(getTransformMatrix());
        } else {
            // Without a bitmap, the rects and offsets are still updated so a later setSourceBitmap
            // fits into the new layout.
            layoutRects(currentRect, beginRect);
            setIsInit(false);
        }
    }

    /**
     * 重新加载片段覆盖标识
     */
    public void reloadCollage(RectF defaultRect, Path path, RectF currentRect, RectF beginRect, Segment segment, Anchor anchor) {
        // Clears only fitMatrix, transformMatrix and drawMatrix and keeps userMatrix and
        // gestureMatrix. Earlier rotations, flips and pan/zoom therefore carry into the new
        // layout, and the Anchor's state is post-multiplied onto them; layoutRects rebuilds
        // alignMatrix.
        resetFitMatrices();
        this.defaultRect = defaultRect;
        this.path = path;
        this.path.computeBounds(pathBounds, false);
        pathRegion.setPath(this.path, new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom));

        this.collage = segment;
        this.collageConfig = anchor;

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            setIsInit(true);
            fitBitmap();

            layoutRects(currentRect, beginRect);

            applyCollageConfig();

            setDrawMatrix(getTransformMatrix());
        } else {

            layoutRects(currentRect, beginRect);
            setIsInit(false);
        }
    }

    public void resetMatrices() {
        fitMatrix.reset();
        userMatrix.reset();
        transformMatrix.reset();
        gestureMatrix.reset();
        drawMatrix.reset();
        alignMatrix.reset();
    }

    private void resetFitMatrices() {
        fitMatrix.reset();
        transformMatrix.reset();
        drawMatrix.reset();
    }

    /**
     * 动画播放
     */
    public void setAnimationImageMatrix(Matrix drawMatrix) {
        // While changing there is no animation, because onDraw would not advance it; the matrix is
        // applied at once.
        if (!changing) {
            animating = true;
            if (animationTransformation == null)
                animationTransformation = new Transformation();

            // One MatrixAnimation is created lazily and reused: each call retargets it from the
            // current draw matrix to the new one and restarts the 150 ms run, even mid-flight.
            if (animation == null) {
                animation = new MatrixAnimation(getDrawMatrix(), drawMatrix);
                animation.setDuration(150);
            }

            animation.setFromMatrix(getDrawMatrix());
            animation.setToMatrix(drawMatrix);

            animation.start();
            invalidate();
        } else {
            setDrawMatrix(drawMatrix);
        }
    }

    public void setIsInit(boolean init) {
        initialized = init;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * Composes fit, then user, then gesture, then align by post-concatenation. A bitmap point is
     * fitted into the cell, rotated and flipped about its centre, panned and zoomed, then shifted
     * by the align offset. Returns the shared field, which the next call overwrites; setDrawMatrix
     * copies its values.
     */
    public Matrix getTransformMatrix() {
        transformMatrix.reset();
        transformMatrix.set(fitMatrix);

        // 配置信息
        transformMatrix.postConcat(userMatrix);

        // 手势信息
        transformMatrix.postConcat(gestureMatrix);

        // 移动信息
        transformMatrix.postConcat(alignMatrix);

        return transformMatrix;
    }

    /**
     * 返回绘制矩阵的副本
     */
    public Matrix getDrawMatrix() {
        // Callers may post-multiply the result freely; the cost is one allocation per call.
        return new Matrix(drawMatrix);
    }

    public void setDrawMatrix(Matrix matrix) {
        drawMatrix.set(matrix);
        invalidate();
    }

    /**
     * layoutRects passes false, so relayout alone does not trigger a redraw.
     */
    public void setDrawMatrixMaybeInvalidate(Matrix matrix, boolean invalidate) {
        drawMatrix.set(matrix);

        if (invalidate) {
            invalidate();
        }
    }

    /**
     * Rotates about the centre of defaultRect in fitted coordinates and redraws; rotationDegree
     * accumulates without wrapping, so four calls of 90 give 360, not 0.
     */
    public void rotateBy(int angle) {
        userMatrix.postRotate(angle, defaultRect.width() / 2, defaultRect.height() / 2);
        setDrawMatrix(getTransformMatrix());
        rotationDegree += angle;
    }

    /**
     * Each call toggles the matching flag and post-multiplies a mirror, so two calls on the same
     * axis cancel out.
     */
    public void flip(boolean xAxis) {
        if (xAxis) {
            flippedHorizontal = !flippedHorizontal;
            userMatrix.postScale(-1, 1, defaultRect.width() / 2, defaultRect.height() / 2);
        } else {
            flippedVertical = !flippedVertical;
            userMatrix.postScale(1, -1, defaultRect.width() / 2, defaultRect.height() / 2);
        }
        setDrawMatrix(getTransformMatrix());
    }

    public void restoreOrientation(int degrees, boolean flipHorizontal, boolean flipVertical) {
        // Only the counter is cleared. userMatrix is not reset, so degrees are added on top of its
        // current rotation. Flips are toggles: a true argument inverts the current state rather
        // than setting it.
        rotationDegree = 0;
        rotateBy(degrees);

        if (flipHorizontal) {
            flip(true);
        }

        if (flipVertical) {
            flip(false);
        }
    }

    public int getRotationDegree() {
        return rotationDegree;
    }

    public boolean isFlippedVertical() {
        return flippedVertical;
    }

    public boolean isFlippedHorizontal() {
        return flippedHorizontal;
    }

    /**
     * Returns the shared mappedBitmapRect, which the next call overwrites; with no bitmap it is
     * the empty rect at the origin.
     */
    public RectF mapBitmapRect(Matrix matrix) {
        if (sourceBitmap != null) {
            mappedBitmapRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            matrix.mapRect(mappedBitmapRect);
        } else {
            mappedBitmapRect.set(0, 0, 0, 0);
        }
        return mappedBitmapRect;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public Paint getBorderPaint() {
        return borderPaint;
    }

    /**
     * 矩阵移动后的中心点， 利用回弹实现图片内移动
     *
     * @param arr 回弹所需的偏移量
     * @return 偏移是否超过视图宽或高的五分之一
     */
    public boolean computeCenterOffset(float arr[]) {
        RectF rect = mapBitmapRect(getDrawMatrix());
        float toX, toY, deltaX = 0, deltaY = 0;
        RectF tempSrc = new RectF();

        // On each axis, a bitmap larger than the view is pulled back only if a gap shows at an
        // edge, and one that fits is centred. Example: view height 500, with rect top 50 and
        // bottom 650, gives deltaY = -50.
        if (rect.height() > getHeight()) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < getHeight()) {
                deltaY = getHeight() - rect.bottom;
            }
        } else {
            tempSrc.set(0, 0, getWidth(), getHeight());
            toY = (tempSrc.height() - rect.height()) / 2 + tempSrc.top;
            deltaY = toY - rect.top;
        }

        if (rect.width() > getWidth()) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < getWidth()) {
                deltaX = getWidth() - rect.right;
            }
        } else {
            // Example: view width 500 and rect width 300 at left 0 give toX = 100 and deltaX =
            // 100.
            tempSrc.set(0, 0, getWidth(), getHeight());
            toX = (tempSrc.width() - rect.width()) / 2 + tempSrc.left;
            deltaX = toX - rect.left;
        }

        // The stored values are the negated deltas. getWidth() / 5 is integer division and the
        // test is strict, so deltaX = 100 in a 500 px view returns false.
        arr[0] = -deltaX;
        arr[1] = -deltaY;
        return (Math.abs(deltaX) > getWidth() / 5) || (Math.abs(deltaY) > getHeight() / 5);
    }

    @Override
    public void onPressStart(MotionEvent e) {
        if (!initialized) {
            return;
        }

        // Each new press clears any lock left by a pinch, so panning works again.
        gestureLocked = false;
    }

    @Override
    public void onLongPress2(MotionEvent e) {
    }

    @Override
    public boolean onScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!initialized) {
            return false;
        }

        if (!gestureLocked) {
            // gestureMatrix moves by the negated scroll distance; while a pinch holds
            // gestureLocked, the scroll is still consumed but ignored.
            gestureMatrix.postTranslate(-distanceX, -distanceY);
            setDrawMatrix(getTransformMatrix());
        }

        return true;
    }

    @Override
    public boolean onFling2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!initialized) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onScale2(ScaleGestureDetector detector) {
        RectF rect = getCurrentRect();
        // The focus is shifted by currentRect's origin into this cell's coordinates.
        float focusX = detector.getFocusX() - rect.left;
        float focusY = detector.getFocusY() - rect.top;
        float scale = detector.getScaleFactor();

        if (!initialized) {
            return false;
        }

        // NaN or infinite factors are rejected before gestureMatrix is touched.
        if (Float.isNaN(scale) || Float.isInfinite(scale)) {
            return false;
        }

        // 缩放后小于视图时以视图中心为缩放点
        Matrix transformMatrix = getTransformMatrix();
        RectF currentDisplayRect = mapBitmapRect(transformMatrix);

        // If the scaled bitmap would be narrower or shorter than the view, it zooms about the view
        // centre so it shrinks evenly; otherwise it zooms about the gesture focus. The drawn
        // matrix is rebuilt from gestureMatrix by getTransformMatrix.
        if (currentDisplayRect.width() * scale < getWidth() || currentDisplayRect.height() * scale < getHeight()) {
            transformMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            gestureMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
        } else {
            transformMatrix.postScale(scale, scale, focusX, focusY);
            gestureMatrix.postScale(scale, scale, focusX, focusY);
        }

        setDrawMatrix(getTransformMatrix());
        return true;
    }

    @Override
    public boolean onScaleBegin2(ScaleGestureDetector detector) {
        if (!initialized) {
            return false;
        }

        // Locks panning for the pinch; the lock is cleared at scale end or on the next press start
        // or end.
        gestureLocked = true;
        return true;
    }

    @Override
    public void onScaleEnd2(ScaleGestureDetector detector) {
        if (!initialized) {
            return;
        }

        gestureLocked = false;
    }

    @Override
    public boolean onRotate2(RotateGestureDetector detector) {
        // Fractions of a degree are carried over until they add up to whole degrees. The sign is
        // negated.
        pendingRotation += -detector.getRotationDegreesDelta();
        // The int cast truncates toward zero: pending 1.2 gives step 1 and keeps 0.2, and pending
        // -1.3 gives step -1 and keeps -0.3.
        int step = (int) pendingRotation;
        if (step != 0) {
            pendingRotation -= step;
            rotateBy(step);
        }
        return true;
    }

    @Override
    public boolean onRotateBegin2(RotateGestureDetector detector) {
        if (!initialized) {
            return false;
        }

        rotating = true;

        return true;
    }

    @Override
    public void onRotateEnd2(RotateGestureDetector detector) {
        if (!initialized) {
            return;
        }

        rotating = false;
    }

    @Override
    public boolean onSingleTapUp2(MotionEvent e) {
        return true;
    }

    @Override
    public void onPressEnd(MotionEvent e) {
        if (!initialized) {
            return;
        }

        gestureLocked = false;
    }

    public void setIsInChange(boolean isMoving) {
        if (changing != isMoving) {
            // While changing, onDraw leaves the cell blank and setAnimationImageMatrix jumps
            // straight to its target.
            changing = isMoving;
            invalidate();
        }
    }

    public boolean isChanging() {
        return this.changing;
    }


    /**
     * Moves the image on gestureMatrix without redrawing; the mapBitmapRect call only refreshes
     * mappedBitmapRect. applyCollageConfig calls it, and its callers here set drawMatrix
     * afterwards.
     */
    public void translateBy(float tx, float ty) {
        gestureMatrix.postTranslate(tx, ty);
        mapBitmapRect(getTransformMatrix());
    }

    public void applyRotation(int angle) {
        userMatrix.postRotate(angle, defaultRect.width() / 2, defaultRect.height() / 2);
        mapBitmapRect(getTransformMatrix());
    }

    /**
     * Unlike flip, it leaves flippedHorizontal and flippedVertical unchanged and does not redraw,
     * so isFlippedHorizontal and isFlippedVertical do not report config flips.
     */
    public void applyFlip(boolean xAxis) {
        if (xAxis) {
            userMatrix.postScale(-1, 1, defaultRect.width() / 2, defaultRect.height() / 2);
        } else {
            userMatrix.postScale(1, -1, defaultRect.width() / 2, defaultRect.height() / 2);
        }
        mapBitmapRect(getTransformMatrix());
    }

    /**
     * Returns a new bitmap of at least 2x2 px that the caller owns; when uninitialized it is left
     * fully transparent.
     */
    public Bitmap renderToBitmap(int alpha) {
        int w = Math.max(getWidth(), 2);
        int h = Math.max(getHeight(), 2);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        if (isInitialized()) {
            // alpha (0 to 255) is applied to the whole layer on restore, fading the white
            // background and the image together. Unlike onDraw, no path mask is drawn and the
            // changing flag is ignored.
            int sc = canvas.saveLayerAlpha(0, 0, w, h, alpha, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.drawColor(Color.WHITE);

            // Advances a running animation the same way onDraw does, so the snapshot shows the
            // current frame.
            if (animation != null && !animation.hasEnded()) {
                animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), animationTransformation);

                if (animationTransformation.getMatrix().equals(getDrawMatrix())) {
                    invalidate();
                } else {
                    setDrawMatrix(animationTransformation.getMatrix());
                }
            } else {
                animating = false;
            }
            Matrix matrix = getDrawMatrix();
            canvas.drawBitmap(getSourceBitmap(), matrix, bitmapPaint);

            canvas.restoreToCount(sc);
        }
        return bm;
    }
}
