/*
 * Restarts an animation on the target's view each time a drawable arrives, taking a fresh
 * Animation from the provider every time.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

public class AnimatingTarget<R> implements DrawableCallback<R> {
    private final AnimationProvider animationProvider;

    AnimatingTarget(AnimationProvider animationProvider) {
        this.animationProvider = animationProvider;
    }

    @Override
    public boolean handleDrawable(R drawable, DrawableCallback.DrawableTarget target) {
        final View view = target.getView();
        if (view != null) {
            // Clearing first cancels any animation still running from an earlier drawable.
            view.clearAnimation();
            view.startAnimation(animationProvider.createAnimation());
        }

        return false;
    }

    interface AnimationProvider {
        Animation createAnimation();
    }
}
