/*
 * Keeps one matrix that both draws the bitmap and, inverted, maps touch points back to bitmap
 * pixels. fitImage resets it to a centred fit whenever the view size changes or a bitmap of a new
 * size arrives, and records that fit's scale as the lowest zoom allowed. The scale detector
 * post-scales the same matrix around the pinch focus. onTouchEvent feeds every event to the
 * detector first and only then reports one-finger actions, so a pinch zooms without drawing moves.
 */
package com.almevio.module.edit.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Shows a bitmap fitted to the view, lets two fingers zoom it (from the fitted size up to 4x),
 * and passes one-finger touches to the TouchListener in bitmap coordinates: action 0 = down,
 * 1 = move, 2 = up. An up gets x = y = -1 when a second finger joined the gesture or it was
 * cancelled.
 */
public class ScaleImage extends AppCompatImageView {
    private static final float MAX_ZOOM = 4.0f;

    private final Matrix imageMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /**
     * Scratch array reused for each Matrix.getValues call.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private TouchListener touchListener;
    /**
     * Stays 1.0 until fitImage has run with a drawable and a non-zero view size.
     */
    private float fitScale = 1.0f;
    private int imageWidth;
    private int imageHeight;
    /**
     * Set by a second finger and cleared only by the next first-finger down, so moves stay
     * suppressed for the rest of that gesture even after the extra finger lifts.
     */
    private boolean multiTouch;
    /**
     * Event time of the most recent up, passed along with every action.
     */
    private float lastUpTime;

    public ScaleImage(Context context) {
        this(context, null);
    }

    public ScaleImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without MATRIX the view ignores setImageMatrix and lays the image out by itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                imageMatrix.getValues(values);
                // Scale X serves as the current zoom, since every scale applied here is uniform.
                float scale = values[Matrix.MSCALE_X];
                // Clamps to [fitScale, 4 x fitScale]: with fitScale 0.5, current 1.8 and factor
                // 1.3 the wish is 2.34, cut to 2.0, so the post-scale factor is 2.0 / 1.8.
                float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * detector.getScaleFactor()));
                imageMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    public void setOnTouchInterface(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * The image is fitted again only when its size differs from the one shown, so swapping in
     * a bitmap of the same size keeps the zoom.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        Drawable drawable = getDrawable();
        if (drawable != null && (drawable.getIntrinsicWidth() != imageWidth || drawable.getIntrinsicHeight() != imageHeight)) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the width is 0; onSizeChanged calls this again once the view has a size.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        imageWidth = drawable.getIntrinsicWidth();
        imageHeight = drawable.getIntrinsicHeight();
        // CENTER keeps the aspect ratio: a 2000x1000 bitmap in a 1000x1000 view gets scale 0.5 and
        // is shifted down by 250 px.
        imageMatrix.setRectToRect(new RectF(0, 0, imageWidth, imageHeight),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        imageMatrix.getValues(values);
        fitScale = values[Matrix.MSCALE_X];
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector gets every event, even when no listener is set, so zoom works either way.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            multiTouch = true;
        }
        if (touchListener == null) {
            return true;
        }
        float[] point = {event.getX(), event.getY()};
        // Inverted on each event because a pinch may have changed the matrix since the last one.
        imageMatrix.invert(inverse);
        inverse.mapPoints(point);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                touchListener.onTouchAction(0, point[0], point[1], lastUpTime);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!multiTouch) {
                    touchListener.onTouchAction(1, point[0], point[1], lastUpTime);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Stored before reporting, so this up carries its own event time.
                lastUpTime = event.getEventTime();
                if (multiTouch) {
                    touchListener.onTouchAction(2, -1, -1, lastUpTime);
                } else {
                    touchListener.onTouchAction(2, point[0], point[1], lastUpTime);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel is reported as an up with no point.
                touchListener.onTouchAction(2, -1, -1, lastUpTime);
                break;
            default:
                break;
        }
        return true;
    }

    public interface TouchListener {
        void onTouchAction(int action, float x, float y, float lastUpTime);
    }
}
