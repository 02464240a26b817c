/*
 * Dims everything outside the crop window by painting backgroundPaint in four rectangles around
 * the rectangle given by the Edge coordinates, leaving the window unpainted.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.image.imagecrop.CropImageView;
import com.image.imagecrop.wincrop.edge.Edge;

/**
 * 自定义CropVIew- 颜色镂空效果
 */
public class CropView extends CropImageView {

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawBackground(@NonNull Canvas canvas) {
        // Top and bottom strips span the full width, while left and right strips span only from
        // top to bottom, so no area is painted twice and a translucent paint stays even.
        float left = Edge.LEFT.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        // top
        canvas.drawRect(0, 0, getWidth(), top, backgroundPaint);
        // left
        canvas.drawRect(0, top, left, bottom, backgroundPaint);
        // bottom
        canvas.drawRect(0, bottom, getWidth(), getHeight(), backgroundPaint);
        // right
        canvas.drawRect(right, top, getWidth(), bottom, backgroundPaint);
    }
}
