/*
 * Turns touches and automatic requests into camera focus and metering calls on the
 * CameraController that a CameraHost supplies, and reports progress through a ProgressListener. On
 * a single-finger down, handleTouch waits 100 ms, maps the touch point into the camera's
 * -1000..1000 area space and calls focusAt, which cancels any running focus and starts a new one.
 * focusAt(-1, -1) requests a fixed centered area instead. Together, the focusing flag and
 * lastFocusTime block new requests for up to 3 seconds while a touch focus is running. The
 * handler's posted work is cancelled on a new down or on multi-touch.
 */
package com.almevio.module.camera.controller;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProgressListener;
import unnamed.Translations;

/**
 * Focus controller, manage the auto focus task.
 */
public class FocusController {

    /**
     * Set on each successful start in focusAt. Together with focusing, it forms a 3000 ms window
     * in which new requests are ignored.
     */
    private long lastFocusTime;
    /**
     * Bound to the looper of the constructing thread; delayed focus steps and simulated
     * completions run there.
     */
    private Handler handler = new Handler();
    private boolean focusing;
    /**
     * When false, focusAt skips autoFocus and reports completion after 200 ms instead.
     */
    private boolean autoFocusCallbackEnabled;
    private CameraHost host;
    private ProgressListener progressListener;

    public FocusController(@NonNull CameraHost cameraHost, @NonNull ProgressListener listener) {
        host = cameraHost;
        progressListener = listener;
    }

    public void focusAt(final int x, final int y) {
        // While a focus is running, any call within 3000 ms of the last start returns without
        // calling the listener.
        if (focusing && Math.abs(System.currentTimeMillis() - lastFocusTime) < 3000) {
            return;
        }

        // Only real touch coordinates are reported; the centered -1, -1 request is not.
        if (x != -1 && y != -1) {
            Translations.getTranslator("camera_focus_c").report();
        }

        CameraController cameraController = host.getCameraController();
        if (null == cameraController) {
            return;
        }

        // A centered request never interrupts a running touch focus, even after the 3000 ms window
        // has passed.
        if (x == -1 && y == -1 && focusing) return;
        progressListener.onProgress(x, y);

        try {
            cameraController.cancelAutoFocus();

            if (x == -1 && y == -1) {
                // Fixed area from -200 to 200 on both axes of the camera's -1000..1000 space. This
                // is the central fifth of each side, at the maximum weight of 1000.
                Rect rect = new Rect();
                rect.left = -200;
                rect.top = -200;
                rect.right = 200;
                rect.bottom = 200;

                List<CameraController.FocusArea> focusArea = new ArrayList<>();
                CameraController.FocusArea area = new CameraController.FocusArea(rect, 1000);
                focusArea.add(area);
                cameraController.setFocusAndMeteringAreas(focusArea, focusArea);
            }

            // This path returns before the bookkeeping below, so focusing and lastFocusTime keep
            // their previous values.
            if (!autoFocusCallbackEnabled) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusing = false;
                        progressListener.onComplete();
                    }
                }, 200);
                return;
            }

            // A successful focus reports onComplete and a failed one reports onStart.
            cameraController.autoFocus(new CameraController.FocusCallback() {
                @Override
                public void onFocusResult(boolean b) {
                    focusing = false;
                    if (b) {
                        progressListener.onComplete();
                    } else {
                        progressListener.onStart();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure reports onStart and clears focusing without updating lastFocusTime.
            progressListener.onStart();
            focusing = false;
            return;
        }

        // Set to true when starting focus
        if (x != -1 && y != -1) {
            focusing = true;
        }
        // Recorded for both touch and centered requests, but only touch requests set focusing and
        // so engage the 3000 ms gate.
        lastFocusTime = System.currentTimeMillis();
    }

    public boolean isFocusing() {
        return focusing;
    }

    /**
     * Returns true only for a single-finger down that scheduled a focus. Other actions, and
     * blocked or camera-less calls, return false.
     */
    public boolean handleTouch(MotionEvent event) {
        Log.d("Test", "Do Focus");
        if (focusing && Math.abs(System.currentTimeMillis() - lastFocusTime) < 3000) {
            return false;
        }
        int action = event.getAction();
        if (event.getPointerCount() > 1) {// multi-touch gesture
            // A second finger cancels any pending delayed focus and clears focusing, so later taps
            // are not gated.
            handler.removeCallbacksAndMessages(null);
            focusing = false;
            return false;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            final CameraController cameraController = host.getCameraController();
            if (cameraController == null) {
                return false;
            }
            // Only the latest down survives: earlier pending focus steps are dropped before the
            // new one is posted 100 ms later.
            handler.removeCallbacksAndMessages(null);
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The focus area uses the base square, and the metering area uses a square
                        // 1.5 times larger around the same point. Failures here are swallowed, and
                        // focusAt still runs.
                        List<CameraController.FocusArea> focusAreaList = buildFocusAreas(x, y, 1f);
                        List<CameraController.FocusArea> meteringAreas = buildFocusAreas(x, y, 1.5f);
                        cameraController.setFocusAndMeteringAreas(focusAreaList, meteringAreas);
                    } catch (Exception e) {
                        // guard
                    }
                    focusAt(x, y);
                }
            }, 100);
            return true;
        }

        return false;
    }

    /**
     * Inverts the camera-to-preview matrix so that a preview-pixel point maps into camera area
     * space, then returns one area with weight 1.
     */
    private ArrayList<CameraController.FocusArea> buildFocusAreas(float x, float y, float multiple) {
        Matrix matrix = new Matrix();
        Matrix previewMatrix = buildPreviewMatrix();
        previewMatrix.invert(matrix);
        Rect rect = computeFocusRect(
                (int) x, (int) y,
                multiple,
                host.getPreviewWidth(),
                host.getPreviewHeight(),
                matrix);
        ArrayList<CameraController.FocusArea> list = new ArrayList<>();
        list.add(new CameraController.FocusArea(rect, 1));
        return list;
    }

    /**
     * Builds the matrix that maps camera focus-area coordinates (-1000..1000) to preview coordinates.
     *
     * @return A transform matrix from camera coordinates to preview coordinates.
     */
    private synchronized Matrix buildPreviewMatrix() {
        // Without a controller, an identity matrix is returned.
        Matrix matrix = new Matrix();
        CameraController cameraController = host.getCameraController();
        if (cameraController == null) {
            return matrix;
        }

        matrix.reset();
        // Mirrors for the front camera, rotates by the display orientation, scales the 2000-unit
        // span to the preview size, then moves the origin to the center. For a 1080 by 1440
        // back-camera preview at 0 degrees, (-1000, -1000) maps to (0, 0) and (1000, 1000) maps to
        // (1080, 1440).
        matrix.setScale(cameraController.isFrontFacing() ? -1f : 1f, 1f);
        matrix.postRotate(cameraController.getDisplayOrientation());

        int width = host.getPreviewWidth();
        int height = host.getPreviewHeight();

        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);

        return matrix;
    }

    private Rect computeFocusRect(int cx, int cy, float multiple, int width, int height, Matrix matrix) {
        // For a 1080 by 1440 preview the side is 1440 / 8 = 180 px, or 270 px for metering at 1.5.
        int focusSize = (int) (getFocusSize(width, height) * multiple); // Size of the focus square
        int l = cx - focusSize / 2;
        int t = cy - focusSize / 2;

        // Make sure the focus rect does not go outside the bounds of the preview.
        l = clamp(l, 0, width - focusSize);
        // A tap at (50, 50) with a side of 180 gives l = t = -40, which clamps to 0, so the square
        // spans 0..180 on both axes.
        t = clamp(t, 0, height - focusSize);

        RectF rectF = new RectF(l, t, l + focusSize, t + focusSize);
        Rect rect = new Rect();

        // mapRect replaces the rectangle with the bounding box of its mapped corners, so rotation
        // still yields an axis-aligned area.
        matrix.mapRect(rectF);
        toRect(rectF, rect);

        return rect;
    }

    private void toRect(RectF rectF, Rect rect) {
        // Each edge is rounded to the nearest integer separately.
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    /**
     * Returns the length (in pixels) of one side of the square focus area.
     *
     * @param previewWidth Width of the preview, in pixels.
     * @param previewHeight Height of the preview, in pixels.
     * @return Length of one side of the square focus area.
     */
    private static int getFocusSize(int previewWidth, int previewHeight) {
        // Uses integer division, so the result is truncated; for example, 1445 / 8 gives 180.
        return Math.max(previewWidth, previewHeight) / 8;
    }

    public void setAutoFocusCallbackEnabled(boolean autoFocusCallbackEnabled) {
        this.autoFocusCallbackEnabled = autoFocusCallbackEnabled;
    }

    /**
     * Returns a clamped value between min (inclusive) and max (inclusive).
     */
    public static int clamp(int target, int min, int max) {
        // max is tested before min, so if min exceeds max, any target above max returns max.
        if (target > max) {
            return max;
        } else if (target < min) {
            return min;
        }
        return target;
    }

    /**
     * Supplies the controller, which may be null and is checked by each caller, and the preview
     * size used to build the coordinate mapping.
     */
    public interface CameraHost {
        CameraController getCameraController();

        int getPreviewWidth();

        int getPreviewHeight();
    }
}
