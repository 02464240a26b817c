/*
 * A ConstraintLayout whose measure specs can be replaced by sizes derived from ScreenUtils screen
 * dimensions times ratios read from XML. sizingMode picks one of five rules: square from the
 * height ratio, square from the width ratio, width plus aspect-derived height, height plus
 * aspect-derived width, or each axis set independently. Any side whose ratio is unset keeps the
 * parent's spec.
 */
package com.almevio.module.store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.almevio.camera.R;

import unnamed.ScreenUtils;

public class RatioScreenConstraintLayout extends ConstraintLayout {

    private float ratioWidth;
    private float ratioHeight;
    private float aspectRatio;
    private float baseWidth;
    private float baseHeight;
    private boolean hasWidthRatio;
    private boolean hasHeightRatio;
    /**
     * Modes 1 to 4 select the branches in onMeasure, and any other value, including this default
     * of -1, falls to the last branch.
     */
    private int sizingMode = -1;

    /**
     * No attributes are read here, so both flags stay false and onMeasure passes the parent's
     * specs through unchanged.
     */
    public RatioScreenConstraintLayout(Context context) {
        super(context);
    }

    public RatioScreenConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // baseWidth holds ScreenUtils.screenHeight and baseHeight holds screenWidth; every product
        // below uses these fields as assigned here.
        baseWidth = ScreenUtils.screenHeight;
        baseHeight = ScreenUtils.screenWidth;
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.RatioScreenConstraintLayout);
        // Negative defaults mark a ratio as absent, and the has-flags below are true only for
        // values above zero; attribute index 2 is the mode and index 3 the aspect ratio.
        ratioWidth = a.getFloat(0, -1f);
        ratioHeight = a.getFloat(1, -1f);
        aspectRatio = a.getFloat(3, 0);
        sizingMode = a.getInt(2, -1);
        hasWidthRatio = ratioWidth > 0;
        hasHeightRatio = ratioHeight > 0;
        a.recycle();
    }

    public RatioScreenConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sizingMode == 1) {
            // Mode 1 makes a square of baseHeight times ratioHeight: 1080 times 0.5 gives 540 by
            // 540. Without a height ratio, both axes reuse the parent's width spec.
            int width = widthMeasureSpec;
            int height = widthMeasureSpec;
            if (hasHeightRatio) {
                width = MeasureSpec.makeMeasureSpec((int) (baseHeight * ratioHeight), MeasureSpec.EXACTLY);
                height = MeasureSpec.makeMeasureSpec((int) (baseHeight * ratioHeight), MeasureSpec.EXACTLY);
            }
            super.onMeasure(width, height);
        } else if (sizingMode == 2) {
            // Mode 2 mirrors mode 1 using baseWidth times ratioWidth. Without a width ratio, both
            // axes reuse the parent's height spec.
            int width = heightMeasureSpec;
            int height = heightMeasureSpec;
            if (hasWidthRatio) {
                width = MeasureSpec.makeMeasureSpec((int) (baseWidth * ratioWidth), MeasureSpec.EXACTLY);
                height = MeasureSpec.makeMeasureSpec((int) (baseWidth * ratioWidth), MeasureSpec.EXACTLY);
            }
            super.onMeasure(width, height);
        } else if (sizingMode == 3) {
            // Mode 3 sets width to baseHeight times ratioHeight and height to that width divided
            // by aspectRatio: 1080 times 0.5 gives 540 wide, and aspect 1.5 gives 360 high.
            // Without a positive aspect, the parent's height spec stays.
            float newHeight = baseHeight * ratioHeight;
            int width = widthMeasureSpec;
            int height = heightMeasureSpec;
            if (hasHeightRatio) {
                width = MeasureSpec.makeMeasureSpec((int) newHeight, MeasureSpec.EXACTLY);
            }
            if (hasHeightRatio && aspectRatio > 0) {
                height = MeasureSpec.makeMeasureSpec((int) (newHeight / aspectRatio), MeasureSpec.EXACTLY);
            }
            super.onMeasure(width, height);
        } else if (sizingMode == 4) {
            // Mode 4 sets height to baseWidth times ratioWidth and width to aspectRatio times that
            // height: 1920 times 0.25 gives 480 high, and aspect 2 gives 960 wide.
            float newWidth = baseWidth * ratioWidth;
            int width = widthMeasureSpec;
            int height = heightMeasureSpec;
            if (hasWidthRatio && aspectRatio > 0) {
                width = MeasureSpec.makeMeasureSpec((int) (aspectRatio * newWidth), MeasureSpec.EXACTLY);
            }
            if (hasWidthRatio) {
                height = MeasureSpec.makeMeasureSpec((int) newWidth, MeasureSpec.EXACTLY);
            }
            super.onMeasure(width, height);
        } else {
            // In the fallback, each axis is replaced on its own only when its ratio is present.
            // Width comes from the height ratio and height from the width ratio.
            int width = widthMeasureSpec;
            int height = heightMeasureSpec;
            if (hasHeightRatio) width = MeasureSpec.makeMeasureSpec((int) (baseHeight * ratioHeight), MeasureSpec.EXACTLY);
            if (hasWidthRatio) height = MeasureSpec.makeMeasureSpec((int) (baseWidth * ratioWidth), MeasureSpec.EXACTLY);
            super.onMeasure(width, height);
        }
    }
}
