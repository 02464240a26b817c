/*
 * A horizontal dial that draws one tick per whole degree from minValue to maxValue and lets the
 * user drag or fling it to pick a rotation angle. Dragging, flinging and setCurrentValue all move
 * scrollOffset. updateValue then clamps it between minScrollX and maxScrollX, finds the tick
 * nearest the center and reports scrollOffset / gradationGap to the listener. onSizeChanged lays
 * each tick out relative to the center, so it needs the tick list from initTicks and the size
 * stored by onMeasure. onDraw shifts ticks left by scrollOffset, fades them by distance from the
 * selected value, and paints a fixed indicator with a triangle below it.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.almevio.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All geometry is in pixels: a tick of value v sits v * gradationGap pixels right of center before
 * scrolling.
 */
public class RotateRuleView extends View {

    /**
     * Compared against the distance from the down point, not the per-event delta, before a move
     * counts as a drag.
     */
    private final int touchSlop; // 触发滑动的偏移量阈值, 单位: 像素
    /**
     * Both limits are in pixels per second, matching computeCurrentVelocity(1000, ...) in
     * onTouchEvent; a release below the minimum snaps instead of flinging.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /**
     * 滑动过程中移动到的坐标, 也是下一步滑动过程中, 起始点的坐标.
     */
    private int lastTouchX, lastTouchY;
    /**
     * "按下"(touch down)事件发生时的位置.
     */
    private int downX;
    /** "滑动"(touch move)事件是否已经开始了? */
    private boolean isDragging;

    // 视图的宽度和高度
    private int width;
    /**
     * onSizeChanged reads the center from these fields, so setters that call it directly reuse the
     * last measured size.
     */
    private int height;

    private int gradationColor; // 刻度线的颜色

    private float gradationLineWidth; // 刻度尺小刻度线的宽度
    private float shortGradationLen; // 短刻度线的长度
    private float longGradationLen; // 长刻度线的长度
    private float longLineWidth; // 长刻度线的宽度
    private int textColor; // 刻度数字的颜色
    private float textSize; // 刻度数字的文字大小

    private int indicatorLineColor; // 刻度尺中间的指示线的颜色
    private float indicatorLineWidth;
    private float indicatorLineLen;

    private int minScroll; // 刻度尺支持的最小度数
    private int maxScroll; // 刻度尺支持的最大度数
    private int minValue; // 视图左边显示的度数, 该值要 <= minScroll
    private int maxValue; // 视图右边显示的度数, 该值要 >= maxScroll
    /**
     * Fractional while dragging or flinging; it becomes a whole number only after a snap.
     */
    private float currentValue; // 刻度尺当前显示的度数
    /**
     * When true, a slow release or the end of a fling moves the dial onto the nearest tick; the
     * attribute default is the field's own initial value, false.
     */
    private boolean fitToGradation;

    private TextPaint textPaint;
    private Paint linePaint;

    private Scroller scroller;
    /**
     * 刻度尺可以滑动的最左边的坐标, 该值为负数.
     */
    private float minScrollX;
    /**
     * 刻度尺可以滑动的最右边的坐标.
     */
    private float maxScrollX;

    private VelocityTracker mVelocityTracker;

    /** 当前分度的数值 */
    private int selectedValue;

    /**
     * One entry per integer from minValue to maxValue, ascending; index i holds value minValue + i
     * once onSizeChanged has run.
     */
    List<RuleTick> ticks = new ArrayList<RuleTick>();

    /**
     * 绘制当前刻度的箭头.
     */
    private Path indicatorPath = new Path();

    /** 刻度尺的中心坐标 */
    private int centerX;
    private int centerY;

    private float gradationGap; // 相邻刻度之间的间隔(每1度之间的间隔), 仅用于绘制

    private OnValueChangedListener listener;

    /**
     * Kept across calls: snapToGradation starts its nearest-tick search from this tick, and
     * initTicks leaves it at the last tick created.
     */
    RuleTick currentTick;

    /** 整个刻度尺的刻度当前移动的位置 */
    private float scrollOffset;

    public RotateRuleView(Context context) {
        this(context, null);
    }

    public RotateRuleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateRuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read first because initPaints and initTicks use the widths, text settings
        // and value range read here.
        initAttributes(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        initPaints(context);

        initTicks();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RotateRuleView);

        // Each call falls back to the given default when the attribute is absent from the layout.
        gradationColor = ta.getColor(2, 0xffcccccc);
        gradationLineWidth = ta.getDimension(14, dpToPx(7f));
        shortGradationLen = ta.getDimension(13, dpToPx(16f));
        // These defaults derive from the short-tick values read just above, so they must stay
        // after them.
        longGradationLen = ta.getDimension(7, shortGradationLen * 2f);
        longLineWidth = ta.getDimension(8, gradationLineWidth * 2f);
        textColor = ta.getColor(15, 0xff000000);
        textSize = ta.getDimension(16, spToPx(14f));

        indicatorLineColor = ta.getColor(4, Color.parseColor("#48b975"));
        indicatorLineWidth = ta.getDimension(6, dpToPx(3f));
        indicatorLineLen = ta.getDimension(5, dpToPx(35f));

        minScroll = ta.getInt(12, -45);
        maxScroll = ta.getInt(10, 45);
        minValue = ta.getInt(11, -50);
        maxValue = ta.getInt(9, 50);
        currentValue = ta.getFloat(0, 0f);
        gradationGap = ta.getDimension(3, dpToPx(10f));
        fitToGradation = ta.getBoolean(1, fitToGradation);

        // Returns the TypedArray to the framework; nothing may be read from it afterwards.
        ta.recycle();
    }

    private void initPaints(Context context) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(gradationLineWidth);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        scroller = new Scroller(context);
    }

    /**
     * 初始化刻度尺需要绘制的刻度.
     */
    private void initTicks() {
        // Clearing first lets setMaxDialValue rebuild the list for a new range.
        ticks.clear();
        // The range is inclusive: -50 to 50 gives 101 ticks, whose values, labels and positions
        // are filled in later by onSizeChanged.
        for (int i = 0; i < maxValue - minValue + 1; i++) {
            RuleTick tick = new RuleTick();
            ticks.add(tick);
            currentTick = tick;
        }
    }

    public void setGradationColor(int color) {
        this.gradationColor = color;
        postInvalidate();
    }

    /**
     * Reruns the layout so tick positions and the scroll limits use the new gap before the offset
     * is clamped again.
     */
    public void setGradationGap(float gradationGap) {
        this.gradationGap = gradationGap;
        onSizeChanged(width, height, width, height);
        updateValue();
    }

    public void setIndicatorLineColor(int indicatorLineColor) {
        this.indicatorLineColor = indicatorLineColor;
        updateValue();
    }

    public void setIndicatorLineLen(float indicatorLineLen) {
        this.indicatorLineLen = indicatorLineLen;
        updateValue();
    }

    public void setIndicatorLineWidth(float indicatorLineWidth) {
        this.indicatorLineWidth = indicatorLineWidth;
        updateValue();
    }

    public void setLongGradationLen(float longGradationLen) {
        this.longGradationLen = longGradationLen;
        updateValue();
    }

    public void setLongLineWidth(float longLineWidth) {
        this.longLineWidth = longLineWidth;
        updateValue();
    }

    /**
     * The list must be rebuilt before the layout, since onSizeChanged only positions ticks already
     * in it.
     */
    public void setMaxDialValue(int maxDialValue) {
        this.maxValue = maxDialValue;
        initTicks();
        onSizeChanged(width, height, width, height);
        updateValue();
    }

    /**
     * Recomputes maxScrollX from the tick whose value equals the new limit; updateValue then
     * clamps the offset to it.
     */
    public void setMaxScolleValue(int maxScrollValue) {
        this.maxScroll = maxScrollValue;
        onSizeChanged(width, height, width, height);
        updateValue();
    }

    public void setFitToGradation(boolean fitToGradation) {
        this.fitToGradation = fitToGradation;
        snapToGradation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 计算刻度尺的中心
        centerX = (int) ((width - getPaddingLeft() - getPaddingRight()) / 2f);
        centerY = (int) ((height - getPaddingTop() - getPaddingBottom()) / 2f);

        for (int index = 0; index < ticks.size(); index++) {
            RuleTick tick = ticks.get(index);

            tick.value = minValue + index;
            // Long ticks and labels are chosen by index, so they match values only through
            // minValue: with minValue -50, index 5 is -45 (long, unlabelled) and index 10 is -40
            // (labelled).
            if (index % 5 == 0) { // 每5个刻度渲染一个长的刻度, 其他渲染短的分割线.
                tick.isLong = true;
                if (index % 10 == 0) { // 每隔10个, 渲染一个数字
                    tick.label = tick.value + "";
                } else {
                    tick.label = "";
                }
            } else {
                tick.isLong = false;
                tick.label = "";
            }

            // 先将刻度放在中心点的位置, 再按刻度的数值偏移.
            tick.x = centerX;
            tick.y = centerY;

            if (tick.value != 0) { // 第0个刻度, 不需要动
                // Sign times magnitude is just tick.value, so the offset is value * gap truncated
                // toward zero, e.g. -3 with a gap of 10.5 gives -31.
                int tickGap = (int) ((tick.value >= 0 ? 1 : -1) * Math.abs(tick.value) * gradationGap);
                tick.x += tickGap;
            }

            // The limits are stored relative to the center, so they do not depend on the view
            // width.
            if (minScroll == tick.value) { // 最小可以滑动的刻度(相对于刻度尺开始的刻度(tick.value=0, 中心点))
                minScrollX = tick.x - centerX;
            }
            if (maxScroll == tick.value) { // 最大可以滑动的刻度(相对于刻度尺开始的刻度(tick.value=0, 中心点))
                maxScrollX = tick.x - centerX;
            }
        }

        indicatorPath.reset();
        // The triangle tip starts just below the bottom end of the indicator line, one stroke
        // width further down.
        indicatorPath.moveTo(centerX, centerY + indicatorLineWidth + indicatorLineLen / 2f);

        float triangleLen = indicatorLineWidth * 2.5f;
        // Half the base equals the triangle height divided by tan 60°; a 9px stroke gives height
        // 22.5 and a half base of about 13.
        float halfTriangleWidth = (float) (triangleLen / Math.tan(Math.toRadians(60.0)));
        indicatorPath.lineTo(centerX - halfTriangleWidth, centerY + indicatorLineWidth + indicatorLineLen / 2f + triangleLen);
        indicatorPath.lineTo(centerX + halfTriangleWidth, centerY + indicatorLineWidth + indicatorLineLen / 2f + triangleLen);
        indicatorPath.close();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = measureSize(true, widthMeasureSpec);
        height = measureSize(false, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureSize(boolean isForWidth, int defMeasureSpec) {
        int mode = MeasureSpec.getMode(defMeasureSpec);
        int size = MeasureSpec.getSize(defMeasureSpec);
        // Only the height is capped, to 56dp, under AT_MOST; every other case, UNSPECIFIED
        // included, returns the spec size unchanged.
        if (mode == MeasureSpec.AT_MOST && !isForWidth) {
            return Math.min(size, dpToPx(56f));
        }
        return size;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        Log.d("Test", "VelocityTracker Move");
        mVelocityTracker.addMovement(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops any fling or setCurrentValue animation so the finger takes over from the
                // current offset.
                scroller.forceFinished(true);
                downX = x;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchX holds the previous event's x, set at the end of every event, so on
                // the first move dx is measured from the down point.
                int dx = x - lastTouchX;
                if (!isDragging) {
                    int dy = y - lastTouchY;
                    // Mostly vertical moves are ignored until a drag starts; once dragging,
                    // direction no longer matters.
                    if (Math.abs(dx) < Math.abs(dy)) {
                        break;
                    }
                    if (Math.abs(x - downX) < touchSlop) {
                        break;
                    }
                    isDragging = true;
                }

                // A rightward finger move (dx > 0) lowers the offset, bringing lower values under
                // the center.
                scrollOffset -= dx;
                updateValue();

                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int xVelocity = (int) mVelocityTracker.getXVelocity();

                if (Math.abs(xVelocity) >= minFlingVelocity) { // 惯性滑动
                    // The fling runs opposite to the finger, like a drag; its bounds extend
                    // centerX beyond the scroll limits, and updateValue clamps each frame back
                    // inside them.
                    scroller.fling((int) scrollOffset, 0, -xVelocity, 0,
                            (int) minScrollX - centerX, (int) maxScrollX + centerX, 0, 0);
                    invalidate();
                } else {
                    snapToGradation();
                }
                break;
        }

        lastTouchX = x;
        lastTouchY = y;

        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void updateValue() {
        scrollOffset = Math.max(scrollOffset, minScrollX);
        scrollOffset = Math.min(scrollOffset, maxScrollX);

        // A linear scan for the tick drawn closest to center; on a tie the earlier, lower tick
        // wins because the comparison is strict.
        RuleTick currentTick = ticks.get(0);
        for (RuleTick tick : ticks) {
            if (Math.abs(currentTick.getScreenX() - centerX) > Math.abs(tick.getScreenX() - centerX)) {
                currentTick = tick;
            }
        }
        selectedValue = currentTick.value;
        // Taken from the offset, not the tick, so it can be fractional: offset 123 with a 10px gap
        // reports 12.3 while selectedValue is 12.
        currentValue = scrollOffset / gradationGap;

        if (listener != null) {
            listener.onValueChanged(currentValue);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // 模拟滑动数值变化
        if (scroller.computeScrollOffset()) {
            // updateValue invalidates, which brings the next computeScroll call and keeps the
            // animation going; at the final position a snap runs instead.
            if (scroller.getCurrX() != scroller.getFinalX()) {
                scrollOffset = scroller.getCurrX();
                updateValue();
            } else {
                snapToGradation();
            }
        }
    }

    private void snapToGradation() {
        // With snapping off, only a redraw happens and the offset stays where it stopped.
        if (fitToGradation) { // 自适应到刻度对称的位置
            scrollOffset = Math.max(scrollOffset, minScrollX);
            scrollOffset = Math.min(scrollOffset, maxScrollX);

            for (RuleTick tick : ticks) { // 自适应到刻度对称的位置
                if (Math.abs(currentTick.getScreenX() - centerX) > Math.abs(tick.getScreenX() - centerX)) {
                    currentTick = tick;
                }
            }
            // 将滚动位置重置为刻度对应的位置
            selectedValue = currentTick.value;
            // Sets the offset to the tick's exact distance from center, so the tick sits under the
            // indicator and the reported value is whole.
            scrollOffset = currentTick.x - centerX;
            currentValue = selectedValue;
            if (listener != null) {
                listener.onValueChanged(currentValue);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTicks(canvas);
        drawIndicator(canvas);
    }

    private void drawTicks(Canvas canvas) {
        for (RuleTick tick : ticks) {
            tick.drawTick(canvas, linePaint);
        }
    }

    private void drawIndicator(Canvas canvas) {
        // Tick drawing leaves a reduced alpha, its own color and width on the shared paint, so all
        // three are reset; drawing after the ticks keeps the indicator on top.
        linePaint.setAlpha(255);
        linePaint.setColor(indicatorLineColor);
        linePaint.setStrokeWidth(indicatorLineWidth);
        canvas.drawLine(centerX, centerY - indicatorLineLen / 2, centerX, centerY + indicatorLineLen / 2, linePaint);

        canvas.drawPath(indicatorPath, linePaint);
    }

    /**
     * The result is truncated to whole pixels.
     */
    private int dpToPx(float dps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
    }

    private int spToPx(float sps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sps, getResources().getDisplayMetrics());
    }

    /**
     * 设置刻度尺当前的度数，由正负决定左右倾斜
     */
    public void setCurrentValue(float value) {
        if (value < minScroll) {
            value = minScroll;
        }
        if (value > maxScroll) {
            value = maxScroll;
        }

        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        int startX = (int) scrollOffset;
        // The target offset is value * gap; moving from 0 to 20 degrees with a 10px gap gives dx
        // 200.
        int dx = (int) ((value * gradationGap) - scrollOffset);
        int duration = 2000;
        // 滚动时间随滚动距离增大而增大
        duration = Math.abs(dx) * duration / (maxScroll - minScroll);
        // computeScroll drives the animation, so the value and listener update each frame through
        // updateValue.
        scroller.startScroll(startX, 0, dx, duration);
        postInvalidate();
    }

    /**
     * 获取刻度尺当前的度数.
     */
    public float getCurrentValue() {
        return currentValue;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public interface OnValueChangedListener {
        /**
         * Called on each drag step, fling frame and snap, with a value that may be fractional.
         */
        void onValueChanged(float currentValue);
    }

    /**
     * 表示刻度尺上的一个分度.
     */
    private class RuleTick {

        /** 当前的刻度的数字. */
        int value;
        /** 当前的刻度坐标 */
        int x;
        int y;

        /**
         * 当前是否为长分割线. 每5个刻度为长分割线, 其他绘制短分割线.
         */
        boolean isLong;

        /**
         * 刻度的文本, 每10个刻度, 渲染一个数字. 其他刻度的文本为空字符串.
         */
        String label;

        /**
         * Ticks within 5 of the selected value are opaque, those more than 14 away are not drawn,
         * and the rest fade in a line; distance 10 gives 245 * 0.5 + 10, i.e. alpha 132.
         */
        void drawTick(Canvas canvas, Paint tickPaint) {

            // 计算刻度尺与刻度中间的差值, (selectedValue = value 时, 绘制成 alpha = 1.0)
            int tickGap = Math.abs(selectedValue - value);

            tickPaint.setColor(gradationColor);
            if (tickGap <= 5) {
                tickPaint.setAlpha(255);
            } else if (tickGap > 14) {
                return;
            } else {
                // 255 / 25 is the integer 10, so alpha falls from 255 at distance 5 to 34 at
                // distance 14 and never reaches zero.
                int colorAlpha = 255 - 255 / 25;
                // alpha = 1 - (x - 5) / 10
                tickPaint.setAlpha((int) (colorAlpha * (1f - 1f * (tickGap - 5) / 10) + 255 / 25));
            }

            float halfLineLen;
            // Width is set for each tick because the paint is shared between long and short ticks
            // and the indicator.
            if (isLong) {
                tickPaint.setStrokeWidth(longLineWidth);
                halfLineLen = longGradationLen / 2f;
            } else {
                tickPaint.setStrokeWidth(gradationLineWidth);
                halfLineLen = shortGradationLen / 2f;
            }
            // 将刻度向左移动, 移动 x = centerX 之后, 再加上当前刻度移动的距离
            canvas.drawLine(x - scrollOffset, y - halfLineLen, x - scrollOffset,
                    y + halfLineLen,
                    linePaint);

            // The text comes from value, not from label; Float.toString gives "-40.0", trimmed to
            // "-40".
            if (isLong && value % 10 == 0) {
                String text = Float.toString(value);
                if (text.endsWith(".0")) {
                    text = text.substring(0, text.length() - 2);
                }
                // The number fades together with its tick.
                textPaint.setAlpha(tickPaint.getAlpha());
                float textWidth = textPaint.measureText(text);
                // 将文本向左移动一半长度
                canvas.drawText(text, x - scrollOffset - textWidth * 0.5f,
                        centerY - longGradationLen / 2f - dpToPx(5f),
                        textPaint);
            }
        }

        /**
         * 返回刻度尺上当前刻度的坐标. 当坐标等于centerX时，表示在中间.
         */
        public float getScreenX() {
            // updateValue and snapToGradation compare this with centerX to find the tick under the
            // indicator.
            return x - scrollOffset;
        }
    }

}
