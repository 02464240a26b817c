// Stand-in for the image-crop library's CropImageView (not served). com.edmodo:cropper 1.0.1 is
// served, but it dims the image in a private child view, where the drawBackground(Canvas) hook that
// CropView overrides could never run; so this is a small own view with only the members this app
// calls.
package com.image.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.image.imagecrop.wincrop.edge.Edge;
import com.image.imagecrop.wincrop.handle.Handle;

/**
 * An ImageView (fit centre inside the padding) with a crop window over its bitmap. The window is
 * kept in Edge, in this view's coordinates, and never leaves the displayed image. A touch drags a
 * corner, a side or the whole window.
 */
public class CropImageView extends ImageView {
    private static final float TOUCH_RADIUS_DP = 24;
    private static final float MIN_SIZE_DP = 40;

    /**
     * Paint of the dimmed area outside the window, drawn by drawBackground(Canvas).
     */
    protected Paint backgroundPaint;
    private final Paint borderPaint;
    private final Paint guidelinePaint;
    private final float touchRadius;
    private final float minSize;

    private Bitmap bitmap;
    /**
     * Where the bitmap is drawn, in view coordinates.
     */
    private final RectF imageRect = new RectF();
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private int guidelines;
    private Handle pressedHandle;
    /**
     * The pressed handle's point minus the touch point, so the handle does not jump to the finger.
     */
    private final PointF touchOffset = new PointF();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = TOUCH_RADIUS_DP * density;
        minSize = MIN_SIZE_DP * density;

        backgroundPaint = new Paint();
        backgroundPaint.setColor(0x99000000);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(0xFFFFFFFF);

        guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStrokeWidth(density);
        guidelinePaint.setColor(0xAAFFFFFF);
    }

    /**
     * Shows the bitmap with the window reset to cover as much of it as the ratio allows.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetCropWindow();
    }

    /**
     * Turning the ratio on resets the window to that ratio; turning it off keeps the window.
     */
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        if (fixAspectRatio) {
            resetCropWindow();
        }
    }

    /**
     * 0 never shows the rule-of-thirds lines, 1 shows them while the window is touched, 2 always.
     */
    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * Sets the width to height ratio a fixed window keeps, e.g. 16 and 9.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        if (fixAspectRatio) {
            resetCropWindow();
        }
    }

    /**
     * The part of the bitmap under the window, at the bitmap's own resolution.
     */
    public Bitmap getCroppedImage() {
        float scaleX = bitmap.getWidth() / imageRect.width();
        float scaleY = bitmap.getHeight() / imageRect.height();
        int x = Math.max(0, Math.round((Edge.LEFT.getCoordinate() - imageRect.left) * scaleX));
        int y = Math.max(0, Math.round((Edge.TOP.getCoordinate() - imageRect.top) * scaleY));
        int width = Math.min(bitmap.getWidth() - x,
                Math.round((Edge.RIGHT.getCoordinate() - Edge.LEFT.getCoordinate()) * scaleX));
        int height = Math.min(bitmap.getHeight() - y,
                Math.round((Edge.BOTTOM.getCoordinate() - Edge.TOP.getCoordinate()) * scaleY));
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The image moves with the view's size, so the window starts over.
        if (changed) {
            resetCropWindow();
        }
    }

    private void resetCropWindow() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        imageRect.set(drawable.getBounds());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());

        float left = imageRect.left;
        float top = imageRect.top;
        float right = imageRect.right;
        float bottom = imageRect.bottom;
        if (fixAspectRatio) {
            // The largest window of the ratio, centred on the image.
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (imageRect.width() / imageRect.height() > ratio) {
                float width = imageRect.height() * ratio;
                left = imageRect.centerX() - width / 2;
                right = left + width;
            } else {
                float height = imageRect.width() / ratio;
                top = imageRect.centerY() - height / 2;
                bottom = top + height;
            }
        }
        setWindow(left, top, right, bottom);
    }

    private void setWindow(float left, float top, float right, float bottom) {
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(right);
        Edge.BOTTOM.setCoordinate(bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        drawBackground(canvas);

        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        if (guidelines == 2 || (guidelines == 1 && pressedHandle != null)) {
            float thirdWidth = (right - left) / 3;
            float thirdHeight = (bottom - top) / 3;
            canvas.drawLine(left + thirdWidth, top, left + thirdWidth, bottom, guidelinePaint);
            canvas.drawLine(right - thirdWidth, top, right - thirdWidth, bottom, guidelinePaint);
            canvas.drawLine(left, top + thirdHeight, right, top + thirdHeight, guidelinePaint);
            canvas.drawLine(left, bottom - thirdHeight, right, bottom - thirdHeight, guidelinePaint);
        }
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }

    /**
     * Dims the image around the window: bands across the image above and below it, and the sides
     * between them.
     */
    protected void drawBackground(Canvas canvas) {
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, top, backgroundPaint);
        canvas.drawRect(imageRect.left, bottom, imageRect.right, imageRect.bottom, backgroundPaint);
        canvas.drawRect(imageRect.left, top, left, bottom, backgroundPaint);
        canvas.drawRect(right, top, imageRect.right, bottom, backgroundPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedHandle = getDrawable() == null ? null : findHandle(x, y);
                invalidate();
                return pressedHandle != null;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle != null) {
                    moveHandle(x + touchOffset.x, y + touchOffset.y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedHandle = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * A corner within the touch radius first, then a side, then the inside; null outside.
     */
    private Handle findHandle(float x, float y) {
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        Handle handle;
        float handleX = x;
        float handleY = y;
        if (isNear(x, y, left, top)) {
            handle = Handle.TOP_LEFT;
            handleX = left;
            handleY = top;
        } else if (isNear(x, y, right, top)) {
            handle = Handle.TOP_RIGHT;
            handleX = right;
            handleY = top;
        } else if (isNear(x, y, left, bottom)) {
            handle = Handle.BOTTOM_LEFT;
            handleX = left;
            handleY = bottom;
        } else if (isNear(x, y, right, bottom)) {
            handle = Handle.BOTTOM_RIGHT;
            handleX = right;
            handleY = bottom;
        } else if (x > left && x < right && Math.abs(y - top) <= touchRadius) {
            handle = Handle.TOP;
            handleY = top;
        } else if (x > left && x < right && Math.abs(y - bottom) <= touchRadius) {
            handle = Handle.BOTTOM;
            handleY = bottom;
        } else if (y > top && y < bottom && Math.abs(x - left) <= touchRadius) {
            handle = Handle.LEFT;
            handleX = left;
        } else if (y > top && y < bottom && Math.abs(x - right) <= touchRadius) {
            handle = Handle.RIGHT;
            handleX = right;
        } else if (x >= left && x <= right && y >= top && y <= bottom) {
            handle = Handle.CENTER;
            handleX = (left + right) / 2;
            handleY = (top + bottom) / 2;
        } else {
            return null;
        }
        touchOffset.set(handleX - x, handleY - y);
        return handle;
    }

    private boolean isNear(float x, float y, float pointX, float pointY) {
        return Math.hypot(x - pointX, y - pointY) <= touchRadius;
    }

    /**
     * Moves the pressed handle to (x, y), keeping the window inside the image, at least minSize
     * on the sides that move, and at the ratio when it is fixed.
     */
    private void moveHandle(float x, float y) {
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        if (pressedHandle == Handle.CENTER) {
            float halfWidth = (right - left) / 2;
            float halfHeight = (bottom - top) / 2;
            float centerX = clamp(x, imageRect.left + halfWidth, imageRect.right - halfWidth);
            float centerY = clamp(y, imageRect.top + halfHeight, imageRect.bottom - halfHeight);
            setWindow(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
            return;
        }

        boolean moveLeft = pressedHandle == Handle.TOP_LEFT || pressedHandle == Handle.BOTTOM_LEFT
                || pressedHandle == Handle.LEFT;
        boolean moveRight = pressedHandle == Handle.TOP_RIGHT || pressedHandle == Handle.BOTTOM_RIGHT
                || pressedHandle == Handle.RIGHT;
        boolean moveTop = pressedHandle == Handle.TOP_LEFT || pressedHandle == Handle.TOP_RIGHT
                || pressedHandle == Handle.TOP;
        boolean moveBottom = pressedHandle == Handle.BOTTOM_LEFT || pressedHandle == Handle.BOTTOM_RIGHT
                || pressedHandle == Handle.BOTTOM;
        if (moveLeft) {
            left = clamp(x, imageRect.left, right - minSize);
        }
        if (moveRight) {
            right = clamp(x, left + minSize, imageRect.right);
        }
        if (moveTop) {
            top = clamp(y, imageRect.top, bottom - minSize);
        }
        if (moveBottom) {
            bottom = clamp(y, top + minSize, imageRect.bottom);
        }

        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            boolean horizontal = moveLeft || moveRight;
            boolean vertical = moveTop || moveBottom;
            if (horizontal && vertical) {
                // A corner: the larger of the two dragged sizes wins, and the opposite corner
                // stays put.
                float maxWidth = moveLeft ? right - imageRect.left : imageRect.right - left;
                float maxHeight = moveTop ? bottom - imageRect.top : imageRect.bottom - top;
                float width = Math.max(right - left, (bottom - top) * ratio);
                width = Math.min(width, Math.min(maxWidth, maxHeight * ratio));
                float height = width / ratio;
                if (moveLeft) {
                    left = right - width;
                } else {
                    right = left + width;
                }
                if (moveTop) {
                    top = bottom - height;
                } else {
                    bottom = top + height;
                }
            } else if (horizontal) {
                // A left or right side: the height follows, about the window's centre.
                float centerY = (top + bottom) / 2;
                float maxHeight = 2 * Math.min(centerY - imageRect.top, imageRect.bottom - centerY);
                float height = Math.min((right - left) / ratio, maxHeight);
                float width = height * ratio;
                top = centerY - height / 2;
                bottom = centerY + height / 2;
                if (moveLeft) {
                    left = right - width;
                } else {
                    right = left + width;
                }
            } else {
                // A top or bottom side: the width follows, about the window's centre.
                float centerX = (left + right) / 2;
                float maxWidth = 2 * Math.min(centerX - imageRect.left, imageRect.right - centerX);
                float width = Math.min((bottom - top) * ratio, maxWidth);
                float height = width / ratio;
                left = centerX - width / 2;
                right = centerX + width / 2;
                if (moveTop) {
                    top = bottom - height;
                } else {
                    bottom = top + height;
                }
            }
        }
        setWindow(left, top, right, bottom);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
