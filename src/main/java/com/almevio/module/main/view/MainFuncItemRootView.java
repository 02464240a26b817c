/*
 * Keeps a fixed width-to-height ratio by deriving an exact height from the width spec, and turns
 * off child clipping so children can draw past its bounds.
 */
package com.almevio.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MainFuncItemRootView extends FrameLayout {
    private float aspectRatio = 1.8566177f;

    public MainFuncItemRootView(Context context) {
        this(context, null);
    }

    public MainFuncItemRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainFuncItemRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the width divided by the ratio, truncated: a width of 1000 gives (int) 538.6 =
        // 538.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) / aspectRatio), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect only on the next measure, because no layout is requested here.
     */
    public void setRatio(float ratio) {
        aspectRatio = ratio;
    }
}
