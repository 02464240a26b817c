/*
 * Forces its width to exactly 22.8% of ScreenUtils.screenWidth, whatever the parent allows, and
 * passes the height spec through unchanged; on a 1080-pixel screen that is (int) 246.24 = 246
 * pixels.
 */
package com.almevio.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ScreenUtils;

public class HomeFuncBtnLayout extends LinearLayout {

    public HomeFuncBtnLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFuncBtnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (ScreenUtils.screenWidth * 0.228f), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
