/*
 * Shows a bitmap that can be finely rotated, turned in quarter steps and flipped, and renders the
 * result as a new bitmap. Small angles go into the image matrix. fitImage centers the bitmap in
 * the view and records its bounds. setRotate rotates that fitted image about its center and
 * enlarges it so it still fills those bounds, and onDraw clips to them before drawing a dashed
 * rule-of-thirds grid. Quarter turns and flips are instead animated on the view itself through its
 * rotation and scale properties, and getRotateBitmap replays both layers onto new bitmaps.
 */
package com.almevio.module.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.OneApplication;
import com.selnorex.utils.DisplayUtils;

public class RotationView extends AppCompatImageView {
    private boolean flippedHorizontal;
    private boolean flipVertical;
    /**
     * Fine angle in degrees applied through the image matrix by setRotate; getRotateBitmap replays
     * it and isChanged checks it.
     */
    private float rotate;
    /**
     * Accumulated view rotation in degrees, moved only in steps of 90 by animateRotate, so it
     * stays a whole multiple of 90 and the quarter checks on viewRotate % 360 / 90 come out exact.
     */
    private float viewRotate;
    /**
     * Target view scales: the sign carries the flip state, and the size shrinks the view during
     * odd quarter turns so the turned image fits.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    /**
     * Bitmap-to-view fit from fitImage; it stays null until a bitmap and a non-zero view size are
     * both available.
     */
    private Matrix fitMatrix;

    private Path gridPath = new Path();
    private Paint gridPaint;
    /**
     * Fitted bitmap bounds in view coordinates, used as the clip, the grid frame and the rotation
     * pivot.
     */
    private RectF imageRect;
    /**
     * Set while a property animation runs; rotations and flips are ignored then, so a new target
     * is never computed from a half-finished one.
     */
    private boolean animating;

    /**
     * Makes onLayout refit after reset even when the view bounds did not change.
     */
    private boolean needsLayout;

    private AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            // Resyncs with the rotation the view actually reached.
            viewRotate = getRotation();
        }
    };

    public RotationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ImageView.ScaleType.MATRIX);
        gridPaint = new Paint();
        gridPaint.setColor(0x80FFFFFF);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(DisplayUtils.dpToPx(OneApplication.getAppContext(), 1.0f));
        gridPaint.setPathEffect(new DashPathEffect(new float[] {DisplayUtils.dpToPx(getContext(), 4.0f), DisplayUtils.dpToPx(getContext(), 1.2f)}, 0f));
    }

    public RotationView(Context context) {
        this(context, null);
    }

    public RotationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void reset() {
        setRotation(0);
        setScaleX(1);
        setScaleY(1);

        rotate = 0;
        viewRotate = 0;
        scaleX = 1;
        flippedHorizontal = false;
        scaleY = 1;
        flipVertical = false;
        // The bounds are unchanged after reset, so onLayout would skip the refit without this
        // flag; requestLayout then triggers it.
        needsLayout = true;
        requestLayout();
    }

    public void setRotate(float degrees) {
        // Fits lazily; with no bitmap or no size yet, it returns without storing the angle.
        if (fitMatrix == null)
            fitImage();
        if (fitMatrix == null) return;
        // Starts from a copy of fitMatrix, so each call sets an absolute angle rather than adding
        // to the previous one.
        Matrix m = new Matrix();
        m.set(fitMatrix);
        m.postRotate(degrees, imageRect.centerX(), imageRect.centerY());
        // Enlarges about the same center so the rotated picture covers imageRect with no empty
        // corners; for example, a square at 45 degrees gets a scale of about 1.414.
        float scale = computeScale(degrees, imageRect.width(), imageRect.height());
        m.postScale(scale, scale, imageRect.centerX(), imageRect.centerY());
        this.rotate = degrees;
        setImageMatrix(m);
    }

    public void rotateLeft() {
        animateRotate(90);
    }

    public void rotateRight() {
        animateRotate(-90);
    }

    private void animateRotate(int delta) {
        if (animating) return;
        if (imageRect == null)
            fitImage();
        if (imageRect == null) return;

        // rotateLeft passes 90, so viewRotate goes 0, -90, -180 and so on; Android treats positive
        // rotation as clockwise, so this turns the view counterclockwise.
        viewRotate -= delta;
        animate().rotation(viewRotate).setDuration(200).setListener(animationListener).start();

        // Odd quarter turns (quotient 1 or 3 in absolute value, e.g. -90 gives -1 and 270 gives 3)
        // swap the image's on-screen width and height, so the view is scaled until the image
        // height fits the view width and the image width fits the view height. Example: a
        // 1000×1200 view with a 1000×750 imageRect gives min(1000/750, 1200/1000) = 1.2. The flip
        // signs are kept.
        if (Math.abs(viewRotate % 360 / 90) == 1 || Math.abs(viewRotate % 360 / 90) == 3) {
            if (imageRect.height() > imageRect.width()) {
                this.scaleX = Math.min(getWidth() / imageRect.height(), getHeight() / imageRect.width()) * (this.flippedHorizontal ? -1 : 1);
                this.scaleY = Math.min(getWidth() / imageRect.height(), getHeight() / imageRect.width()) * (this.flipVertical? -1 : 1);
            } else {
                this.scaleX = Math.min(getWidth() / imageRect.height(), getHeight() / imageRect.width()) * (this.flippedHorizontal ? -1 : 1);
                this.scaleY = Math.min(getWidth() / imageRect.height(), getHeight() / imageRect.width()) * (this.flipVertical? -1 : 1);
            }
        } else {
            // Even turns restore unit size while keeping the flip signs.
            this.scaleX = this.flippedHorizontal ? -1 : 1;
            this.scaleY = this.flipVertical ? -1 : 1;
        }

        // Runs over the same 200 ms as the rotation, so size and angle change together.
        animate().scaleX(this.scaleX).scaleY(this.scaleY).setDuration(200).start();
    }

    public void flipHorizontal() {
        if (animating) return;

        // After an odd quarter turn the view's Y axis lies horizontally on screen, so an on-screen
        // horizontal flip negates scaleY and toggles flipVertical.
        if (Math.abs(viewRotate % 360 / 90) == 1 || Math.abs(viewRotate % 360 / 90) == 3) {
            this.flipVertical = !this.flipVertical;
            scaleY = -scaleY;
            animate().scaleY(scaleY).setDuration(200).setListener(animationListener).start();
        } else {
            this.flippedHorizontal = !this.flippedHorizontal;
            scaleX = -scaleX;
            animate().scaleX(scaleX).setDuration(200).setListener(animationListener).start();
        }
    }

    public void flipVertical() {
        if (animating) return;

        // Mirrors flipHorizontal: after an odd quarter turn the view's X axis is vertical on
        // screen.
        if (Math.abs(viewRotate % 360 / 90) == 1 || Math.abs(viewRotate % 360 / 90) == 3) {
            this.flippedHorizontal = !this.flippedHorizontal;
            scaleX = -scaleX;
            animate().scaleX(scaleX).setDuration(200).setListener(animationListener).start();
        } else {
            this.flipVertical = !this.flipVertical;
            scaleY = -scaleY;
            animate().scaleY(scaleY).setDuration(200).setListener(animationListener).start();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refits on a change of size or position and after reset; fitting replaces the image
        // matrix, which drops any angle set by setRotate.
        if (changed || needsLayout) {
            needsLayout = false;
            fitImage();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clips to the fitted bounds so the enlarged, rotated image from setRotate does not spill
        // past them.
        if (imageRect != null) {
            canvas.clipRect(imageRect);
        }
        super.onDraw(canvas);

        if (imageRect != null) {
            // Lines at 0.33 and 0.66 of each side, drawn over the image and inside the clip.
            gridPath.reset();
            gridPath.moveTo(imageRect.left, imageRect.top + 0.33f * imageRect.height());
            gridPath.lineTo(imageRect.left + imageRect.width(), imageRect.top + 0.33f * imageRect.height());

            gridPath.moveTo(imageRect.left, imageRect.top + 0.66f * imageRect.height());
            gridPath.lineTo(imageRect.left + imageRect.width(), imageRect.top + 0.66f * imageRect.height());

            gridPath.moveTo(imageRect.left + 0.33f * imageRect.width(), imageRect.top);
            gridPath.lineTo(imageRect.left + 0.33f * imageRect.width(), imageRect.top + imageRect.height());

            gridPath.moveTo(imageRect.left + 0.66f * imageRect.width(), imageRect.top);
            gridPath.lineTo(imageRect.left + 0.66f * imageRect.width(), imageRect.bottom);

            canvas.drawPath(gridPath, gridPaint);
        }
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Only BitmapDrawable content is fitted; any other drawable leaves fitMatrix and imageRect
        // as they were.
        if (!(drawable instanceof BitmapDrawable)) return;

        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        if (bitmap == null) return;

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        // Only the size of this window rectangle is used.
        Rect viewRect = getViewRect();


        if (viewRect.width() == 0 || viewRect.height() == 0) return;
        int viewWidth = viewRect.width();
        int viewHeight = viewRect.height();

        fitMatrix = new Matrix();
        // CENTER scales uniformly to fit inside the view and centers the result; e.g. a 4000×3000
        // bitmap in a 1000×1200 view scales by 0.25 to 1000×750 and sits 225 px from the top.
        fitMatrix.setRectToRect(new RectF(0, 0, bmpWidth, bmpHeight), new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);

        imageRect = new RectF(0, 0, bmpWidth, bmpHeight);
        fitMatrix.mapRect(imageRect);
        setImageMatrix(fitMatrix);
    }

    public Rect getViewRect() {
        // Gives this view's bounds in window coordinates, so left and top can be non-zero.
        int[] location = new int[2];

        getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + this.getWidth();
        int bottom = top + this.getHeight();
        return new Rect(left, top, right, bottom);
    }

    public Bitmap getRotateBitmap() {
        Drawable drawable = getDrawable();
        // Returns null when there is no bitmap drawable.
        if (!(drawable instanceof BitmapDrawable)) return null;

        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        if (bitmap == null) return null;

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        boolean rotate90 = true;
        // Order: fine rotation, then cover scale, then flips, all about the bitmap center.
        Matrix matrix = new Matrix();
        matrix.postRotate(this.rotate, bmpWidth / 2, bmpHeight / 2);
        float scale = computeScale(this.rotate, bmpWidth, bmpHeight);
        matrix.postScale(scale, scale, bmpWidth / 2, bmpHeight / 2);
        matrix.postScale(this.flippedHorizontal ? -1 : 1, this.flipVertical? -1 : 1, bmpWidth / 2, bmpHeight / 2);
        float targetRotate = viewRotate % 360;
        // Zero or half turns keep the bitmap's width and height, so the view rotation is folded
        // into this same pass.
        if (targetRotate == 0 || Math.abs(viewRotate % 360 / 90) != 1 && Math.abs(viewRotate % 360 / 90) != 3) {
            matrix.postRotate(viewRotate, bmpWidth / 2, bmpHeight / 2);
            rotate90 = false;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // Same size as the source, so corners that rotation pushes outside are cut away.
        Bitmap dstBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBmp);
        canvas.drawBitmap(bitmap, matrix, paint);

        //90度和270度需要交换宽高
        if (rotate90) {
            // Rotates about the old center, then shifts that center onto the center of the
            // swapped-size bitmap. Example: 400×300 turned -90 becomes 300×400, and the center
            // (200,150) moves by (-50,50) to (150,200).
            Matrix m2 = new Matrix();
            m2.setRotate(viewRotate, bmpWidth / 2, bmpHeight / 2);
            m2.postTranslate((bmpHeight - bmpWidth) / 2f, (bmpWidth - bmpHeight) / 2f);
            Bitmap returnBitmap = Bitmap.createBitmap(bmpHeight, bmpWidth, Bitmap.Config.ARGB_8888);
            Canvas c2 = new Canvas(returnBitmap);
            c2.drawBitmap(dstBmp, m2, paint);
            return returnBitmap;
        } else {
            return dstBmp;
        }
    }

    public float getViewRotate() {
        return viewRotate;
    }

    public float computeScale(float angle, float w, float h) {
        // Both branches reduce to cos|a| + (longer side / shorter side)·sin|a|, the smallest
        // uniform scale at which the rotated rectangle still covers the unrotated one; it is 1 at
        // 0 degrees. Example: 100×200 at 10 degrees gives 0.985 + 2·0.174 ≈ 1.33.
        if (w <= h) {
            return (float) (Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2)) * Math.cos(Math.atan(h / w) - Math.toRadians(Math.abs(angle)))) / w;
        } else {
            return (float) (Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2)) * Math.cos((Math.toRadians(90)) - Math.atan(h / w) - Math.toRadians(Math.abs(angle)))) / h;
        }
    }

    public boolean isChanged() {
        // Full turns count as unchanged, e.g. four quarter turns, or a left turn followed by a
        // right one; any flip alone counts as a change.
        return rotate % 360 != 0 || viewRotate % 360 != 0 || flippedHorizontal || flipVertical;
    }

    public float getRotate() {
        return rotate;
    }

    public boolean isFlipHorizontal() {
        return flippedHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }
}
