/*
 * Draws a rounded progress bar for one download task: a full-width track, a fill whose width
 * follows currentProcess, a small circle near the fill end, and a percent label above the bar that
 * is kept inside the view. While attached, it listens to ResDownloader and takes progress only
 * from events whose task id equals taskId. setTaskId also reads the task's current progress from
 * DLDownLoadManager, so a view bound to a running task starts at that value.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.OneApplication;
import com.selnorex.utils.CanvasUtils;
import com.selnorex.utils.DisplayUtils;
import com.almevio.module.store.ResDownloader;
import com.elrerel.dlmodule.DLDownLoadManager;
import com.elrerel.dlmodule.DownloadListener;

import unnamed.CacheEntry;

public class StickerDownloadProgressView extends View implements DownloadListener {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progressColor = 0xffff6671;
	private int textColor = 0xffffffff;
	private int trackColor = 0xffd9d9d9;
	private Rect textBounds = new Rect();
	private RectF barRect = new RectF();
	private float thumbRadius = DisplayUtils.dpToPx(OneApplication.getAppContext(), 3.0F);
	private float barHeight = DisplayUtils.dpToPx(OneApplication.getAppContext(), 10.0F);
	private float width;
	private float[] cornerRadii = new float[8];
	private Path clipPath = new Path();
	private float textPadding = DisplayUtils.dpToPx(OneApplication.getAppContext(), 6.0F);
	private String taskId;

	public StickerDownloadProgressView(Context context) {
		super(context);
	}

	public StickerDownloadProgressView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public StickerDownloadProgressView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		paint.setTextSize(DisplayUtils.dpToPx(OneApplication.getAppContext(), 10.0F));
		paint.setColor(progressColor);
		paint.setStyle(Paint.Style.FILL);
		paint.getTextBounds("50%", 0, 2, textBounds);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ResDownloader.getInstance().addListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ResDownloader.getInstance().removeListener(this);
	}

	/**
	 * Percent from 0 to 100 that sets the fill width and the label text.
	 */
	private int currentProcess;

	public void setCurrentProcess(int currentProcess) {
		this.currentProcess = currentProcess;
		invalidate();
	}

	public void setTaskId(String id) {
		this.taskId = id;
		CacheEntry entry = DLDownLoadManager.getInstance().findTask(taskId);
		// A zero total size would mean dividing by zero, so the previous value is kept. For
		// example, 300 of 1200 bytes gives (int)(0.25 × 100) = 25.
		if (entry != null && entry.getTotalSize() != 0) {
			setCurrentProcess((int) ((entry.getDownloadedSize() * 1.0f / entry.getTotalSize()) * 100));
		}
	}

	@Override
	public void onStart(CacheEntry entry) {

	}

	@Override
	public void onProgress(CacheEntry entry, int percent) {
		if (TextUtils.equals(entry.getTaskId(), taskId)) {
			setCurrentProcess(percent);
		}
	}

	@Override
	public void onComplete(CacheEntry entry) {
		if (TextUtils.equals(entry.getTaskId(), taskId)) {
			// Forces a full bar on completion even if the last progress event reported less.
			setCurrentProcess(100);
		}
	}

	@Override
	public void onError(CacheEntry entry, int errorCode, String msg) {

	}

	@Override
	public void onStop(CacheEntry entry) {

	}

	@Override
	public void onFinish(CacheEntry entry) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height holds the label area above the bar, the bar itself and an equal space below.
		// In pixels, with barHeight 10, text height 7 and padding 6, it is 10 + (7 + 6) × 2 = 36.
		int height = (int) (barHeight + (textBounds.height() + textPadding) * 2);
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		width = getMeasuredWidth();
		float radiusX = barHeight / 2;
		// The eight values are the x and y radii of the four corners; half the bar height on each
		// makes both ends fully round.
		for (int i = 0; i < cornerRadii.length; i++) {
			cornerRadii[i] = radiusX;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Moves below the label area, so the bar's top sits at the label height plus the padding.
		canvas.translate(0, textBounds.height() + textPadding);
		barRect.set(0, 0, width, barHeight);
		clipPath.reset();
		clipPath.addRoundRect(barRect, cornerRadii, Path.Direction.CW);
		canvas.save();
		// Clipping to the rounded path lets a plain drawRect take the rounded shape.
		canvas.clipPath(clipPath);

		paint.setColor(trackColor);

		canvas.drawRect(barRect, paint);
		canvas.restore();
		// The fill reuses the same corner radii; at 0 its width is 0, and at 100 it covers the
		// track.
		barRect.set(0, 0, width * (currentProcess * 1.0f / 100), barHeight);
		clipPath.reset();
		clipPath.addRoundRect(barRect, cornerRadii, Path.Direction.CW);
		paint.setColor(progressColor);
		canvas.save();
		canvas.clipPath(clipPath);
		canvas.drawRect(barRect, paint);
		canvas.restore();
		paint.setColor(textColor);
		canvas.save();
		// The y offset equals barHeight / 2, which centres the circle vertically. The x offset
		// puts the centre half a bar height left of the fill end; with width 200, 50%, barHeight
		// 10 and radius 3, the centre is at (95, 5).
		canvas.translate(width * (currentProcess * 1.0f / 100) - ((barHeight - thumbRadius * 2) * 1.0f / 2) - thumbRadius, ((barHeight - thumbRadius * 2) * 1.0f / 2) + thumbRadius);
		canvas.drawCircle(0, 0, thumbRadius, paint);
		canvas.restore();
		// Restores the first save, so the label is drawn in untranslated coordinates at the top of
		// the view.
		canvas.restore();


		// Centres the label on the circle using half of the textBounds width measured in
		// onFinishInflate.
		float textStartX = (width * (currentProcess * 1.0f / 100) - ((barHeight - thumbRadius * 2) * 1.0f / 2) - thumbRadius - (textBounds.width() / 2));
		float labelWidth = paint.measureText(currentProcess + "%");
		// Clamps the label to stay inside the view: it starts at 0 near 0%, and at width minus
		// label width near 100%.
		if (textStartX < 0) {
			textStartX = 0;
		} else if (textStartX > width - labelWidth) {
			textStartX = width - labelWidth;
		}

		paint.setColor(progressColor);
		CanvasUtils.drawText(canvas, currentProcess + "%", (int) textStartX, 0, paint);
	}
}
