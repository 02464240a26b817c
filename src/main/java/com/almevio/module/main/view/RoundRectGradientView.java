/*
 * Draws a rounded card over a soft drop shadow and a solid background colour. The card is filled
 * with a two-colour linear gradient, or, when a drawable is set, with that image scaled to cover
 * the view. The constructor reads colours, radius, shadow offsets and the circle and vertical
 * flags from XML. onSizeChanged then derives the fill and shadow rectangles and the shader that
 * onDraw uses, and setGradientColor rebuilds that state by calling onSizeChanged again.
 */
package com.almevio.module.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.almevio.camera.R;
import com.calleto.android.ScreenUtils;

/**
 * Description: Draw Rounded Rectangle View and with Gradient Background
 */
public class RoundRectGradientView extends AppCompatImageView {
  private static final int DEFAULT_RADIUS = ScreenUtils.dpToPx(10.0F);
  private static final int DEFAULT_STROKE_WIDTH = ScreenUtils.dpToPx(3.0F);
  private static final int DEFAULT_OFFSET = ScreenUtils.dpToPx(5.0F);

  private Paint fillPaint;
  private Paint shadowPaint;
  private RectF fillRect;
  private RectF shadowRect;
  private Shader shader;
  /**
   * The start and end colours of the gradient, in that order.
   */
  private int[] gradientColors = new int[2];

  /**
   * Insets the fill on the left and right and sets the base of the shadow's x shift; shadowOffsetY
   * plays the same part vertically.
   */
  private float shadowOffsetX = DEFAULT_STROKE_WIDTH;
  private float shadowOffsetY = DEFAULT_OFFSET;
  private int cornerRadius;
  private int shadowColor;
  private int backgroundColor;
  private boolean isCircle;
  private boolean isVerticalGradient;

  public RoundRectGradientView(Context context) {
    this(context, null);
  }

  public RoundRectGradientView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundRectGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Values are read by index into the RoundRectGradientView styleable. The shadow colour
    // defaults to the gradient's end colour, and the radius defaults to 10 dp.
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundRectGradientView);
    gradientColors[0] = array.getColor(3, 0xFFFF5353);
    gradientColors[1] = array.getColor(2, 0xFFFF9933);
    backgroundColor = array.getColor(1, 0xFFFFFFFF);
    shadowColor = array.getColor(5, gradientColors[1]);
    cornerRadius = array.getDimensionPixelSize(4, DEFAULT_RADIUS);
    shadowOffsetX = array.getDimension(6, DEFAULT_STROKE_WIDTH);
    shadowOffsetY = array.getDimension(7, DEFAULT_OFFSET);
    isCircle = array.getBoolean(0, false);
    isVerticalGradient = array.getBoolean(8, false);
    array.recycle();

    initPaint();
  }

  private void initPaint() {
    // A software layer is used so that the shadow layer set on shadowPaint is drawn around the
    // rounded rectangle.
    setLayerType(LAYER_TYPE_SOFTWARE, null);

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Makes the shadow shape partly transparent, at 178 of 255.
    shadowPaint.setAlpha(178);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // Example with w 200, h 100 and offsets of 9 and 15 px: fillRect is (9, 15, 191, 85), and
    // shadowRect, inset 5 px on each side, is (14, 20, 186, 80). The shadow shape therefore sits
    // inside the fill and shows only through its blur and shift.
    float fillLeft = shadowOffsetX;
    float fillTop = shadowOffsetY;
    int fillRight = (int) (w - shadowOffsetX);
    int fillBottom = (int) (h - shadowOffsetY);

    int shadowGap = 5;

    fillRect = new RectF(fillLeft, fillTop, fillRight, fillBottom);
    shadowRect = new RectF(fillLeft + shadowGap, fillTop + shadowGap, fillRight - shadowGap, fillBottom - shadowGap);

    Drawable drawable = getDrawable();
    if (drawable == null) {
      // The vertical gradient runs from the view's top edge, not fillTop, down to fillBottom; the
      // diagonal gradient spans fillRect corner to corner.
      if (isVerticalGradient) {
        // 竖直渐变：从上到下
        shader = new LinearGradient(0, 0, 0, fillBottom, gradientColors, null, Shader.TileMode.CLAMP);
      } else {
        // 斜线渐变：从左上到右下
        shader = new LinearGradient(fillLeft, fillTop, fillRight, fillBottom, gradientColors, null, Shader.TileMode.CLAMP);
      }
    } else {
      // The image is scaled by the larger of the two view-to-bitmap ratios, so it covers the whole
      // view, anchored at the top-left with clamped edges. For example, a 100 by 50 bitmap in a
      // 200 by 200 view has ratios 2 and 4, so it is drawn at 400 by 200 and its right half is cut
      // off.
      Bitmap srcBitmap = toBitmap(drawable);
      shader = new BitmapShader(srcBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      float widthScale = getWidth() * 1.f / srcBitmap.getWidth();
      float heightScale = getHeight() * 1.f / srcBitmap.getHeight();
      float scale = Math.max(widthScale, heightScale);
      Matrix matrix = new Matrix();
      matrix.setScale(scale, scale);
      shader.setLocalMatrix(matrix);
    }

    // A circle uses half of fillRight as its corner radius, 95 in the example above, and this
    // replaces any radius read from XML.
    if (isCircle) {
      cornerRadius = fillRight / 2;
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    // Paints the whole canvas with the background colour first, so the card sits on that colour
    // and not on whatever lies behind the view.
    canvas.drawColor(backgroundColor);

    // The shadow has a blur radius of 10 px, is shifted by half of each offset and uses the
    // current shadowColor, which is why setShadowColor shows on the next redraw.
    shadowPaint.setShadowLayer(10, shadowOffsetX / 2, shadowOffsetY / 2, shadowColor);
    canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);

    fillPaint.setShader(shader);
    canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, fillPaint);
  }

  /**
   * set the gradient color
   */
  public void setGradientColor(@ColorRes int... gradientColor) {
    // Takes exactly two color resource ids; the shadow color follows the second, and the gradient
    // shader itself is built in onSizeChanged, run again here once the view has a size.
    if (gradientColor.length != 2) {
      throw new IllegalArgumentException("gradientColor must pass 2 argument");
    }
    gradientColors[0] = getResources().getColor(gradientColor[0]);
    gradientColors[1] = getResources().getColor(gradientColor[1]);
    shadowColor = gradientColors[1];
    // Only onSizeChanged sets fillRect, so the shader is rebuilt here only after the view has been
    // sized; before that, the first real size change builds it.
    if (fillRect != null) {
      onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }
    invalidate();
  }

  /**
   * Does not invalidate, so the new colour appears only when the view next draws.
   */
  public void setShadowColor(int color) {
    shadowColor = color;
  }

  private Bitmap toBitmap(Drawable drawable) {
    // A BitmapDrawable hands back its own bitmap; any other drawable is rendered once at its
    // intrinsic size, or at the view's size when it has none (a plain colour).
    if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
    int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, w, h);
    drawable.draw(canvas);
    return bitmap;
  }
}
