/*
 * A FrameLayout used as a title bar. After inflation it sets an elevation of 10 and adds the
 * status bar height to its top padding, so its content sits below a translucent status bar.
 * setStatusBarTranslucent adds or removes that padding and records the status bar strip in bounds.
 */
package com.valneria.desktop.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calleto.android.DisplayUtils;

public class TitleBarView extends FrameLayout {

    private boolean translucent = false;

    private Rect bounds = new Rect();

    public TitleBarView(@NonNull Context context) {
        super(context);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ViewCompat.setElevation(this, 10.0f);
        setStatusBarTranslucent(true);
    }

    public void setStatusBarTranslucent(boolean translucent) {
        // Returning on an unchanged flag keeps the padding from being added twice. For example,
        // two calls with true on a 24-pixel status bar would otherwise add 48.
        if (this.translucent == translucent) {
            return;
        }

        // Below KitKat nothing changes, not even the flag, so later calls still see the old value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.translucent = translucent;

            int h = DisplayUtils.getStatusBarHeight(getContext());

            setPadding(getPaddingLeft(), getPaddingTop() + (translucent ? h : -h), getPaddingRight(), getPaddingBottom());

            bounds.top = 0;
            bounds.left = 0;
            // getWidth is 0 before layout, so the bounds set from onFinishInflate have zero width.
            bounds.right = getWidth();
            bounds.bottom = h;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
