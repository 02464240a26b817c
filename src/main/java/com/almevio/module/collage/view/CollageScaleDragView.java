/*
 * Draws a bitmap into a display rectangle and animates it between two rectangles with a 250 ms
 * matrix animation. animateIn and animateOut each build a matrix that maps the current rectangle
 * onto the target, then animate from the identity to that matrix. onDraw samples the animation
 * each frame, maps originRect through the sampled matrix and draws the bitmap into the result,
 * which also schedules the next frame. The entering and exiting flags tell the shared end callback
 * what finished: an exit reports onExit(false) and hides the view.
 */
package com.almevio.module.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.selnorex.utils.MatrixAnimation;

/*
 *   绘制bitmap，并以矩阵动画在两个区域之间平移缩放（进入/退出）
 */
public class CollageScaleDragView extends RelativeLayout {

    private boolean showing;
    private boolean entering;
    private boolean exiting;
    /**
     * True from setAnimationImageMatrix until onDraw finds the animation ended; while it is set,
     * animateIn skips its entry animation.
     */
    private boolean animating;
    private MatrixAnimation animation;
    private Transformation transformation;
    private Bitmap bitmap;

    private ExitListener listener;

    public interface ExitListener {
        void onExit(boolean show);
    }

    /**
     * Target matrix of the running animation; startMatrix is only ever reset to identity, so every
     * animation begins with originRect unchanged.
     */
    private Matrix baseMatrix;
    private Matrix startMatrix;
    /**
     * Holds (0, 0, width, height) from setSourceSize; its right and bottom serve as an x and y
     * offset added to the mapped rectangle.
     */
    private RectF scaleRect;
    private RectF mappedRect;
    private RectF displayRect;

    /**
     * originRect is the rectangle fed through the animation matrix, mappedRect is the matrix
     * result, and displayRect is where the bitmap is drawn.
     */
    private RectF originRect;
    /**
     * Target rectangle for animateOut, taken from the safe rectangle passed to animateIn.
     */
    private RectF startRect;

    public CollageScaleDragView(Context context) {
        this(context, null);
    }

    public CollageScaleDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageScaleDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showing = false;
        entering = false;
        exiting = false;
        animating = false;
        animation = null;
        transformation = null;

        setWillNotDraw(false);
        baseMatrix = new Matrix();
        startMatrix = new Matrix();
        scaleRect = new RectF();
        mappedRect = new RectF();
        displayRect = new RectF();
        originRect = new RectF();
        startRect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showing && bitmap != null && !bitmap.isRecycled()) {
            // getTransformation advances the animation to the current time; setDrawMatrix then
            // invalidates, so onDraw keeps running frame by frame until the animation ends.
            if (animation!= null && !animation.hasEnded()) {
                animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
                setDrawMatrix(transformation.getMatrix());
            } else {
                // Once ended, displayRect keeps the last frame's rectangle.
                animating = false;
            }
            canvas.drawBitmap(bitmap, null, displayRect, null);
        }
    }

    /**
     * Example: originRect (0, 0, 100, 100) under a half scale maps to (0, 0, 50, 50); with
     * scaleRect (0, 0, 10, 20) it is drawn at (10, 20, 60, 70).
     */
    public void setDrawMatrix(Matrix m) {
        m.mapRect(mappedRect, originRect);
        RectF newDisplayRect = new RectF(mappedRect);
        newDisplayRect.offset(scaleRect.right, scaleRect.bottom);
        displayRect.set(newDisplayRect);
        invalidate();
    }

    public void setSourceSize(float width, float height) {
        // While an animation runs, only the offset is stored; the next frame's setDrawMatrix
        // applies it.
        if (!(animation != null && !animation.hasEnded())) {
            scaleRect.set(0, 0, width, height);
            RectF newDisplayRect = new RectF(mappedRect);
            newDisplayRect.offset(scaleRect.right, scaleRect.bottom);
            displayRect.set(newDisplayRect);
            invalidate();
        } else {
            scaleRect.set(0, 0, width, height);
        }

    }

    /**
     * Snaps the bitmap to screen and clears the offset, then on the next message-loop turn
     * animates it onto src. Example: screen (0, 0, 1000, 1000) and src (100, 200, 400, 500)
     * translate by (100, 200) and then scale by 0.3 about (100, 200), mapping screen exactly onto
     * src.
     */
    public void animateIn(RectF screen, RectF src, RectF safe) {
        showing = true;
        originRect.set(screen);
        mappedRect.set(screen);
        displayRect.set(screen);
        startRect.set(safe);
        scaleRect.set(0, 0, 0, 0);

        invalidate();
        // Posting lets the invalidate above draw the bitmap at screen before the animation starts.
        post(new Runnable() {
            @Override
            public void run() {
                if (!animating) {
                    entering = true;
                    startMatrix.reset();
                    baseMatrix.reset();

                    baseMatrix.postTranslate((src.left - screen.left), (src.top - screen.top));
                    baseMatrix.postScale((src.width() / screen.width()), src.height() / screen.height(),
                            src.left, src.top);
                    setAnimationImageMatrix(baseMatrix);
                    invalidate();
                }
            }
        });
    }

    /**
     * Does nothing unless showing. Starts from wherever the bitmap is drawn now and maps that
     * rectangle onto startRect; unlike animateIn, it cancels any running animation first.
     */
    public void animateOut() {
        if (showing) {
            RectF start = new RectF(startRect);
            final RectF end = new RectF(displayRect);
            originRect.set(end);
            mappedRect.set(end);
            displayRect.set(end);
            scaleRect.set(0, 0, 0, 0);

            invalidate();
            post(new Runnable() {
                @Override
                public void run() {
                    if (animation != null && !animation.hasEnded()) {
                        animation.cancel();
                    }
                    exiting = true;
                    startMatrix.reset();
                    baseMatrix.reset();

                    baseMatrix.postTranslate((start.left - end.left), (start.top - end.top));
                    baseMatrix.postScale((start.width() / end.width()), start.height() / end.height(),
                            start.left, start.top);
                    setAnimationImageMatrix(baseMatrix);
                    invalidate();
                }
            });
        }
    }

    public void setShow(boolean show) {
        if (animation != null && !animation.hasEnded()) {
            animation.cancel();
        }
        this.showing = show;
        postInvalidate();
    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    /**
     * The animation and its listener are created once and reused; later calls only replace the
     * from and to matrices and restart it.
     */
    public void setAnimationImageMatrix(Matrix destMatrix) {
        animating = true;
        if (transformation == null) {
            transformation = new Transformation();
        }
        if (animation == null) {
            animation = new MatrixAnimation(startMatrix, destMatrix);
            animation.setDuration(250);
            animation.setInterpolator(new AccelerateInterpolator(3.0f));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // listener must be set before an exit finishes, since onExit is called without
                    // a null check.
                    if (exiting) {
                        exiting = false;
                        listener.onExit(false);
                        setShow(false);
                    }
                    if (entering) {
                        entering = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        animation.setFromMatrix(startMatrix);
        animation.setToMatrix(destMatrix);
        animation.start();
    }

    /**
     * No redraw is requested, so the new bitmap appears on the next draw; onDraw skips a recycled
     * bitmap.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
