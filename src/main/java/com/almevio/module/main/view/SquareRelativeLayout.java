/*
 * Makes the layout square by measuring its height against the same constraint as its width.
 */
package com.almevio.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Description: 把宽或者高固定为和某一边相等
 *
 */
public class SquareRelativeLayout extends RelativeLayout {
  public SquareRelativeLayout(Context context) {
    this(context, null);
  }

  public SquareRelativeLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Passing widthMeasureSpec for both sides gives them the same spec, so an exact width of 300
    // px produces a 300 by 300 layout.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
