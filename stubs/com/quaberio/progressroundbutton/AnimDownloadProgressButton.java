// Stand-in for ProgressRoundButton's AnimDownloadProgressButton (not served): a rounded download
// button with only the members this app calls.
package com.quaberio.progressroundbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A pill with a border and a centred label. State 1 (downloading) fills it from the left in the
 * background colour up to the progress (0 to 100) over the second colour, and the label turns to
 * the cover colour where the fill is under it. Other states fill the whole pill with the second
 * colour.
 */
public class AnimDownloadProgressButton extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float borderWidth;

    private int backgroundColor = 0xFF3385FF;
    private int backgroundSecondColor = 0xFFFFFFFF;
    private int textColor = 0xFF3385FF;
    private int textCoverColor = 0xFFFFFFFF;
    private int state;
    private float progress;
    private CharSequence currentText = "";

    public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The border and the progress fill.
     */
    public void setProgressBtnBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    /**
     * The fill behind the progress, and of the whole pill outside state 1.
     */
    public void setProgressBtnBackgroundSecondColor(int color) {
        backgroundSecondColor = color;
        invalidate();
    }

    /**
     * The label's colour where the progress fill is under it.
     */
    public void setTextCoverColor(int color) {
        textCoverColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /**
     * The paint of the label, e.g. to set a typeface.
     */
    public Paint getTextPaint() {
        return textPaint;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /**
     * Null shows no label, as in a TextView.
     */
    public void setCurrentText(CharSequence text) {
        currentText = text == null ? "" : text;
        invalidate();
    }

    /**
     * Progress from 0 to 100.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = borderWidth / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float radius = bounds.height() / 2;

        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundSecondColor);
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);

        float fillRight = state == 1 ? bounds.left + bounds.width() * progress / 100 : bounds.left;
        if (state == 1) {
            canvas.save();
            canvas.clipRect(0, 0, fillRight, getHeight());
            backgroundPaint.setColor(backgroundColor);
            canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
            canvas.restore();
        }

        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(borderWidth);
        backgroundPaint.setColor(backgroundColor);
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);

        String text = currentText.toString();
        float x = getWidth() / 2f;
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        // The label twice: in the text colour right of the fill, in the cover colour over it.
        canvas.save();
        canvas.clipRect(fillRight, 0, getWidth(), getHeight());
        textPaint.setColor(textColor);
        canvas.drawText(text, x, y, textPaint);
        canvas.restore();
        if (state == 1) {
            canvas.save();
            canvas.clipRect(0, 0, fillRight, getHeight());
            textPaint.setColor(textCoverColor);
            canvas.drawText(text, x, y, textPaint);
            canvas.restore();
        }
    }
}
