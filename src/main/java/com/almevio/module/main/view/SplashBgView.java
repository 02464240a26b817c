/*
 * Loads bg_start once in the constructor. On each layout it works out the target rectangle that
 * onDraw stretches the bitmap into, enlarging the bitmap when needed but never shrinking it.
 */
package com.almevio.module.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.almevio.camera.R;

/**
 * Description: Draws the splash background scaled up to cover the view,
 * aligned to the bottom and centred horizontally; the overflow is cut off.
 */
public class SplashBgView extends View {

  private Bitmap bitmap;
  private Matrix drawMatrix = new Matrix();
  private RectF bitmapRect = new RectF();
  private RectF viewRect = new RectF();

  public SplashBgView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_start);
    bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
  }

  public SplashBgView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    int viewWidth = getMeasuredWidth();
    int viewHeight = getMeasuredHeight();
    viewRect.set(0, 0, viewWidth, viewHeight);
    // Reset before mapping, because mapRect changes bitmapRect in place.
    bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

    drawMatrix.reset();
    float widthScale = 0;
    // Each ratio stays 0 unless the view is larger on that side, and taking the max with 1 draws a
    // bitmap larger than the view at its own size. For example, a 1000 by 2000 bitmap in a 1200 by
    // 2000 view gets a width ratio of 1.2 and a height ratio of 0, so the scale is 1.2 and the
    // target is 1200 by 2400.
    if (bitmapRect.width() < viewRect.width()) {
      widthScale = viewRect.width() * 1.0f / bitmapRect.width();
    }
    float heightScale = 0;
    if (bitmapRect.height() < viewRect.height()) {
      heightScale = viewRect.height() * 1.0f / bitmapRect.height();
    }
    float scale = Math.max(1, Math.max(widthScale, heightScale));
    drawMatrix.postScale(scale, scale);
    drawMatrix.mapRect(bitmapRect);

    // In that example, the bottom at 2400 exceeds 2000, so the image moves up by 400 and its top
    // 400 px are cut; the right edge at 1200 equals the width, so there is no horizontal shift. A
    // 1200-wide bitmap in a 1000-wide view moves left by 100 and loses 100 px on each side.
    if (bitmapRect.bottom > viewRect.height()) {
      bitmapRect.offset(0, -(bitmapRect.bottom - viewRect.height()));
    }
    if (bitmapRect.right > viewRect.width()) {
      bitmapRect.offset(-(bitmapRect.right - viewRect.width()) / 2, 0);
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawBitmap(bitmap, null, bitmapRect, null);
  }
}
