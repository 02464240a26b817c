/*
 * Image view that spins continuously about its center: one linear RotateAnimation, 1000 ms per
 * turn by default and repeating forever, is built and started in the constructor, and visibility
 * changes restart or stop it.
 */
package defpackage;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class LoadingSpinner extends AppCompatImageView {

    private Animation animation;
    /**
     * Milliseconds per full turn; the constructor applies the default, later changes go through
     * setDuration.
     */
    private int duration = 1000;

    /**
     * Only the XML-inflation constructor exists, so the view is created from layouts.
     */
    public LoadingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    private void initAnimation(){
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);
        animation.setDuration(duration); //设置动画持续周期

        animation.setRepeatCount(Animation.INFINITE); //设置重复次数
        animation.setFillAfter(true); //动画执行完后是否停留在执行完的状态
        startAnimation(animation);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Clearing first restarts the spin from 0 degrees on each show; INVISIBLE and GONE both
        // stop it.
        if(visibility == View.VISIBLE) {
            clearAnimation();
            startAnimation(animation);
        }else {
            clearAnimation();
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
        animation.setDuration(duration);
    }
}
