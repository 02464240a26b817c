/*
 * Shows an image through a GPU blur filter and lets touch gestures move and reshape the sharp
 * area. One of two filters is active at a time, chosen by blurMode: a selective Gaussian blur with
 * a round clear region, or a tilt-shift blur with a focus band. GestureHandler receives every
 * touch and calls back the gesture methods, which pass positions, scale factors and rotation
 * deltas to the active filter and raise a white mask weight while a gesture runs. setImage resets
 * the mode to CIRCULAR; before it or setBlurMode runs, blurMode is null and every mode check takes
 * the tilt-shift branch.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.app.OneApplication;
import com.quaberio.muiltitouch.RotateGestureDetector;
import com.quaberio.muiltitouch.ScaleGestureDetector;
import com.selnorex.utils.GestureHandler;
import com.library.gpuimage.GPUImageGaussianSelectiveBlurFilter;
import com.library.gpuimage.GPUImageTiltShiftFilter;
import com.library.gpuimage.GPUImageView;

/**
 * Image Blur view
 */
public class BlurView extends GPUImageView implements GestureHandler.GestureListener {

	/**
	 * Bound to the Looper of the thread that constructs the view; showMaskTemporarily posts its
	 * delayed mask clear here.
	 */
	private Handler handler = new Handler();

	// focus mode
	enum BlurMode {
		CIRCULAR, LINEAR
	}

	/**
	 * Surface size cached in onLayout, used to turn touch pixels into the 0..1 coordinates the
	 * filters take.
	 */
	private int surfaceWidth;
	private int surfaceHeight;

	private BlurMode blurMode;

	private GestureHandler gestureHandler;
	private GPUImageTiltShiftFilter tiltShiftFilter;
	private GPUImageGaussianSelectiveBlurFilter gaussianBlurFilter;

	public BlurView(Context context) {
		this(context, null);
	}

	public BlurView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFilters();
		// Continuous rendering redraws every frame, so filter changes made by gestures appear
		// without an explicit render request.
		mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		gestureHandler = new GestureHandler(OneApplication.getAppContext(), this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("Test", "do scale rotation");
		gestureHandler.handleTouch(event);
		// Returning true also consumes ACTION_DOWN, which Android needs in order to keep
		// delivering the rest of the gesture to this view.
		return true;
	}

	/**
	 * Sets the blur strength.
	 *
	 * @param strength blur strength
	 */
	public void setStrength(int strength) {
		// Maps 0..100 to a blur size of 0..4; the leading 1.f keeps the division in float, e.g. 50
		// gives 0.5 * 4 = 2.0 rather than 0 from integer division.
		float blurSize = 1.f * strength / 100 * 4.f;
		if (blurMode == BlurMode.CIRCULAR) {
			gaussianBlurFilter.setBlurSize(blurSize);
		} else {
			tiltShiftFilter.setBlurSize(blurSize);
		}
	}

	@Override
	public void setImage(Bitmap image) {
		super.setImage(image);
		setBlurMode(BlurMode.CIRCULAR);
	}

	public void releaseFilters() {
		gaussianBlurFilter.destroy();
		tiltShiftFilter.destroy();
	}

	public void setBlurMode(BlurMode _blurMode) {
		this.blurMode = _blurMode;
		if (blurMode == BlurMode.CIRCULAR) {
			// The chosen filter is reset before it is installed, so a mode switch starts it from
			// its reset state rather than from earlier gesture changes.
			gaussianBlurFilter.reset();
			setFilter(gaussianBlurFilter);
		} else {
			tiltShiftFilter.reset();
			setFilter(tiltShiftFilter);
		}
	}

	public Bitmap getBlurBitmap() {
		return getGPUImage().getBitmapWithFilterApplied();
	}

	private void initFilters() {
		if (tiltShiftFilter == null) {
			tiltShiftFilter = new GPUImageTiltShiftFilter();
		}
		if (gaussianBlurFilter == null) {
			gaussianBlurFilter = new GPUImageGaussianSelectiveBlurFilter();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		surfaceWidth = getSurfaceViewWidth();
		surfaceHeight = getSurfaceViewHeight();
	}

	@Override
	public void onPressStart(MotionEvent e) {
		Log.d("Test", "change module");
		float eventX = e.getX();
		float eventY = e.getY();
		if (blurMode == BlurMode.CIRCULAR) {
			// Pixels are divided by the cached surface size, e.g. a tap at (540, 960) on a
			// 1080x1920 surface gives (0.5, 0.5).
			gaussianBlurFilter.setExcludeCirclePoint(eventX / surfaceWidth, eventY / surfaceHeight);
		} else {
			tiltShiftFilter.setFocusCenter(eventX / surfaceWidth, eventY / surfaceHeight);
		}
		applyWhiteMask();
	}

	@Override
	public void onPressEnd(MotionEvent e) {
		Log.d("Test", "change module");
		clearWhiteMask();
	}

	@Override
	public boolean onSingleTapUp2(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Dragging reuses the press logic with the latest event, so the focus point follows the
		// finger and the mask stays on.
		onPressStart(e2);
		return true;
	}

	@Override
	public boolean onScale2(ScaleGestureDetector detector) {
		if (blurMode == BlurMode.CIRCULAR) {
			gaussianBlurFilter.scaleExcludeRadius(detector.getScaleFactor());
		} else {
			tiltShiftFilter.scaleLevelDistance(detector.getScaleFactor());
		}
		return true;
	}

	@Override
	public boolean onScaleBegin2(ScaleGestureDetector detector) {
		applyWhiteMask();
		return true;
	}

	@Override
	public void onScaleEnd2(ScaleGestureDetector detector) {
		// Only linear mode clears here; in circular mode the mask set by onScaleBegin2 stays until
		// onPressEnd, onRotateEnd2 or showMaskTemporarily clears it.
		if (blurMode == BlurMode.LINEAR) {
			clearWhiteMask();
		}
	}

	@Override
	public boolean onRotate2(RotateGestureDetector detector) {
		if (blurMode == BlurMode.LINEAR) tiltShiftFilter.rotateFocusLevel(detector.getRotationDegreesDelta());
		return true;
	}

	@Override
	public boolean onRotateBegin2(RotateGestureDetector detector) {
		if (blurMode == BlurMode.LINEAR) applyWhiteMask();
		return true;
	}

	@Override
	public void onRotateEnd2(RotateGestureDetector detector) {
		// Clears in both modes, although onRotateBegin2 raises the mask only in linear mode.
		clearWhiteMask();
	}

	private void clearWhiteMask() {
		if (blurMode == BlurMode.CIRCULAR) {
			gaussianBlurFilter.setWhiteMaskWeight(0f);
		} else {
			tiltShiftFilter.setWhiteMaskWeight(0f);
		}
	}

	private void applyWhiteMask() {
		if (blurMode == BlurMode.CIRCULAR) {
			gaussianBlurFilter.setWhiteMaskWeight(0.85f);
		} else {
			tiltShiftFilter.setWhiteMaskWeight(0.85f);
		}
	}

	public void showMaskTemporarily() {
		applyWhiteMask();
		// Dropping pending callbacks first makes repeated calls restart the 250 ms timer instead
		// of stacking several clears.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				clearWhiteMask();
			}
		}, 250);
	}

	@Override
	public boolean onFling2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress2(MotionEvent e) {

	}
}
