/*
 * Shows a new drawable on a target, fading from the drawable it already shows when there is one. A
 * TransitionDrawable cross-fades the old and new drawables over the given duration. When the
 * target is empty, the wrapped callback handles the drawable instead.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition<T extends Drawable> implements DrawableCallback<T> {

    private final DrawableCallback<T> delegate;
    private final int duration;

    public CrossFadeTransition(DrawableCallback<T> delegate, int duration) {
        this.delegate = delegate;
        this.duration = duration;
    }

    @Override
    public boolean handleDrawable(T drawable, DrawableTarget target) {
        Drawable current = target.getDrawable();
        // Returns true only when the cross-fade was set up here. When the delegate handles the
        // drawable, false is returned whatever the delegate's own result was.
        if (current != null) {
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{current, drawable});
            // With cross-fade enabled, the first layer fades out while the second fades in, so the
            // old drawable doesn't stay visible under the new one.
            transition.setCrossFadeEnabled(true);
            transition.startTransition(duration);
            target.setDrawable(transition);
            return true;
        } else {
            delegate.handleDrawable(drawable, target);
            return false;
        }
    }
}
