/*
 * Supplies the transition used when an image Drawable arrives. A resource served from the memory
 * cache gets the shared NeverMatcher instance, the first resource gets a cross-fade built over the
 * first-load animation, and later resources get one built over the non-first-load animation. Each
 * cross-fade is created on first request and then reused by this factory, with a 300 ms default
 * duration.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class CrossFadeFactory<T extends Drawable> implements ResourceFactory<T> {
    private final CachedRequestFactory<T> animationFactory;
    private final int duration;

    private CrossFadeTransition<T> animatedCache;
    private CrossFadeTransition<T> nonAnimatedCache;

    public CrossFadeFactory() {
        this(300);
    }

    public CrossFadeFactory(int duration) {
        // The underlying animation is a plain alpha fade over the same duration, wrapped by
        // CachedRequestFactory.
        this(new CachedRequestFactory<T>(new FadeAnimationFactory(duration)), duration);
    }

    CrossFadeFactory(CachedRequestFactory<T> animationFactory, int duration) {
        this.animationFactory = animationFactory;
        this.duration = duration;
    }

    @Override
    public DrawableCallback<T> create(boolean isFromMemoryCache, boolean isFirstResource) {
        if (isFromMemoryCache) {
            return NeverMatcher.getTypedInstance();
        } else if (isFirstResource) {
            return getAnimatedTransition();
        } else {
            return getNonAnimatedTransition();
        }
    }

    private DrawableCallback<T> getAnimatedTransition() {
        // Built lazily once per factory; later calls return the same instance.
        if (animatedCache == null) {
            DrawableCallback<T> animatedAnimation = animationFactory.create(false /*isFromMemoryCache*/, true /*isFirstReource*/);
            animatedCache = new CrossFadeTransition<>(animatedAnimation, duration);
        }
        return animatedCache;
    }

    private DrawableCallback<T> getNonAnimatedTransition() {
        if (nonAnimatedCache == null) {
            DrawableCallback<T> animatedAnimation = animationFactory.create(false /*isFromMemoryCache*/, false /*isFirstReource*/);
            nonAnimatedCache = new CrossFadeTransition<>(animatedAnimation, duration);
        }
        return nonAnimatedCache;
    }

    private static class FadeAnimationFactory implements AnimatingTarget.AnimationProvider {
        private final int duration;

        FadeAnimationFactory(int duration) {
            this.duration = duration;
        }

        @Override
        public Animation createAnimation() {
            // Fades from fully transparent to fully opaque over duration milliseconds.
            Animation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(duration);
            return animation;
        }
    }
}
