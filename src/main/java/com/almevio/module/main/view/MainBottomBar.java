/*
 * A bottom bar whose center button reports clicks through CenterClickCallback, plus a
 * CoordinatorLayout behavior that slides the bar off-screen or back as nested content scrolls
 * vertically. The behavior can only be attached once the bar has a parent, so the first onMeasure
 * calls setBehaviorTranslationEnabled, which creates or updates MainBottomBehavior and sets it on
 * the layout params. Inside the behavior, the nested scroll and fling callbacks record a
 * direction. onScrollDirection turns that direction into a hide or show, and animateTranslation
 * runs one shared ViewPropertyAnimatorCompat on the bar.
 */
package com.almevio.module.main.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorUpdateListener;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.almevio.camera.R;

public class MainBottomBar extends FrameLayout implements View.OnClickListener {
    private FrameLayout centerButton;       // 中间按钮
    private CenterClickCallback callback;
    /**
     * Pixel height from resources, passed to the behavior as the least distance the bar moves when
     * hidden.
     */
    private int bottomBarHeight = 0;
    private boolean translationEnabled = true;
    private MainBottomBehavior behavior;
    private boolean behaviorInitialized = false;

    public MainBottomBar(Context context) {
        this(context, null);
    }

    public MainBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_bottom_bar, this);
        bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.main_bottom_bar_real_height);
        centerButton = (FrameLayout) findViewById(R.id.main_bottom_center_btn);
        centerButton.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs only on the first measure, because the parent and layout params are not available
        // in the constructor; if the parent is not a CoordinatorLayout at that point, no behavior
        // is set, but the flag still becomes true.
        if (!behaviorInitialized) {
            setBehaviorTranslationEnabled(translationEnabled);
            behaviorInitialized = true;
        }
    }

    public void setBehaviorTranslationEnabled(boolean enabled) {
        translationEnabled = enabled;
        ViewParent parent = getParent();
        if (parent instanceof CoordinatorLayout) {
            // The cast below holds because a CoordinatorLayout parent gives its children
            // CoordinatorLayout.LayoutParams.
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Reused on later calls so its hidden state and animator survive a change of the flag.
            if (behavior == null) {
                behavior = new MainBottomBehavior(enabled, bottomBarHeight);
            } else {
                behavior.updateConfig(enabled, bottomBarHeight);
            }
            ((CoordinatorLayout.LayoutParams) lp).setBehavior(behavior);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setCallback is given a non-null callback.
        if (callback == null) {
            return;
        }
        if (v == centerButton) {
            callback.onCenterClick();
        }
    }

    public interface CenterClickCallback {
        void onCenterClick();
    }

    public void setCallback(CenterClickCallback callback) {
        this.callback = callback;
    }

    /**
     * 监听页面滚动，改变底部bar显示、隐藏
     */
    public static class MainBottomBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

        /**
         * Used when the behavior is declared in XML; that path keeps translation enabled and
         * barHeight at 0, so hiding moves the bar by its own height.
         */
        public MainBottomBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private boolean translationEnabled = true;
        /**
         * Set lazily to half the system touch slop on the first nested scroll, because the
         * constructors have no context.
         */
        private int scrollSlop;
        private boolean isHidden = false;
        private static final Interpolator interpolator = new LinearOutSlowInInterpolator();
        private ViewPropertyAnimatorCompat animator;
        private int barHeight = 0;
        /**
         * Last direction seen: 1 hides the bar, -1 shows it, and the initial 0 does nothing.
         */
        private int scrollDirection = 0;

        public MainBottomBehavior(boolean translationEnabled, int height) {
            this.translationEnabled = translationEnabled;
            this.barHeight = height;
        }

        public void updateConfig(boolean translationEnabled, int height) {
            this.translationEnabled = translationEnabled;
            this.barHeight = height;
        }

        @Override
        public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }

        @Override
        public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
            if (scrollSlop == 0) {
                scrollSlop = ViewConfiguration.get(child.getContext()).getScaledTouchSlop() / 2;
            }
            if (Math.abs(dyConsumed) < scrollSlop) {
                return;
            }

            // Positive consumed distance hides the bar and negative shows it; a zero value keeps
            // the previous direction.
            if (dyConsumed < 0) {
                scrollDirection = -1;
            } else if (dyConsumed > 0) {
                scrollDirection = 1;
            }
            onScrollDirection(child, scrollDirection);
        }

        @Override
        public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
            // 竖直方向监听
            return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        }

        @Override
        public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int type) {
            // Reapplies the last recorded direction when the scroll ends, including a direction
            // set by a fling.
            onScrollDirection(child, scrollDirection);
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }

        @Override
        public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY) {

            // A zero velocity counts as -1 and shows the bar.
            scrollDirection = velocityY > 0 ? 1 : -1;
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        }

        private void onScrollDirection(V child, int direction) {

            if (!translationEnabled) {
                return;
            }

            // 上滑，显示bottombar
            if (direction == -1 && isHidden) {
                isHidden = false;
                animateTranslation(child, 0, false, true);
            } else if (direction == 1 && !isHidden) {
                // 下滑，隐藏bottombar
                isHidden = true;
                // Moves by the larger of the measured and configured heights: a 150-pixel child
                // with barHeight 168 moves 168 pixels and clears the bottom edge.
                animateTranslation(child, Math.max(child.getHeight(), barHeight), false, true);
            }
        }

        /**
         * 实现平移动画
         */
        private void animateTranslation(V child, int translationY, boolean force, boolean animated) {
            if (!translationEnabled && !force) {
                return;
            }
            prepareAnimator(child, animated);
            animator.translationY(translationY).start();
        }

        /**
         * 准备动画：首次创建，之后取消正在执行的动画
         */
        private void prepareAnimator(V child, boolean animated) {
            // Created from the first child it sees and then reused; cancelling the running
            // animation before a new start lets a reversal begin from the current translation.
            if (animator == null) {
                animator = ViewCompat.animate(child);
                // 300 ms when animated and 0 otherwise; the callers here always pass animated as
                // true.
                animator.setDuration(animated ? 300 : 0);
                animator.setUpdateListener(new ViewPropertyAnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(View view) {
                    }
                });
                animator.setInterpolator(interpolator);
            } else {
                animator.setDuration(animated ? 300 : 0);
                animator.cancel();
            }
        }
    }
}
