/*
 * Clips an image view's drawing to a rounded rectangle covering the whole view. setRadius sets the
 * corner radius in pixels, and a radius of 0 leaves a plain rectangle.
 */
package com.almevio.module.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * Description: A robust way to clip a custom Drawable using {@link Canvas#clipPath(Path)}.
 */
public class RoundImageView extends android.support.v7.widget.AppCompatImageView {

  private int radius = 0;
  private Path clipPath = new Path();
  private RectF bounds = new RectF();

  public RoundImageView(Context context) {
    this(context, null);
  }

  public RoundImageView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setRadius(int radius) {
    this.radius = radius;
    invalidate();
  }

  @Override protected void onDraw(Canvas canvas) {
    // The path is rebuilt on every draw from the current size, so resizes need no extra handling.
    // The clip must be set before super.onDraw paints the image.
    clipPath.reset();
    bounds.set(0, 0, getWidth(), getHeight());
    clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    clipPath.close();
    canvas.clipPath(clipPath);
    super.onDraw(canvas);
  }
}
