/*
 * An image view whose measured height is its measured width times a ratio taken from XML
 * attributes. The ratio defaults to 1, so the view is square when no ratio is set.
 */
package com.almevio.module.store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.almevio.camera.R;

public class RatioImageView extends AppCompatImageView {
    private float ratio;

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Index 0 of the styleable array holds the ratio, read once at construction.
        ratio = a.getFloat(0, 1f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's height constraint is ignored here, and the cast truncates: width 301 with
        // ratio 0.5 gives 150.
        int measuredHeight = (int) (getMeasuredWidth() * ratio);
        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
    }
}
