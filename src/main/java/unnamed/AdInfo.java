package unnamed;

import com.dalralor.ness.request.base.AdLoader2;

/**
 * A loaded ad of a slot: the ad (getAdSlot) and the loader that reports on it.
 */
public class AdInfo {
    private final AdLoader2 loader;
    private boolean shown;

    public AdInfo(AdLoader2 loader) {
        this.loader = loader;
    }

    public AdLoader2 getLoader() {
        return loader;
    }

    public AdSlot getAdSlot() {
        return loader.getAdUnit();
    }

    /**
     * The view showing this ad became visible: counts as the ad being shown, like the network's
     * own impression (whichever comes first).
     */
    public void onVisible() {
        loader.getRequest().getCallback().onAdShown(loader);
    }

    /**
     * Marks the ad shown; false when it was shown already.
     */
    public boolean markShown() {
        if (shown) return false;
        shown = true;
        return true;
    }
}
