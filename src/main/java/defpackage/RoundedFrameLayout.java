/*
 * Clips its children to a rounded rectangle whose corner radii are half the width and half the
 * height. That gives an ellipse filling the view, or a circle when the view is square. The path is
 * rebuilt on each size change and applied on every child draw pass.
 */
package defpackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundedFrameLayout extends FrameLayout {
    private Path clipPath;
    private RectF bounds;

    public RoundedFrameLayout(@NonNull Context context) {
        super(context);
        initClipPath();
    }

    public RoundedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initClipPath();
    }

    public RoundedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClipPath();
    }

    private void initClipPath() {
        clipPath = new Path();
        bounds = new RectF();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Save and restore confine the clip to the children. The view's own background is drawn
        // before dispatchDraw and is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        bounds.set(0, 0, w, h);
        // The radii are integer halves, so a 201×100 view gets radii 100 and 50.
        clipPath.addRoundRect(bounds, w / 2, h / 2, Path.Direction.CW);
    }
}
