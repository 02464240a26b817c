package com.selnorex.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CanvasUtils {

    /**
     * Draws the text with the top of its ascent at y, not its baseline.
     */
    public static void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x, y - paint.ascent(), paint);
    }
}
