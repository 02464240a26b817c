package unnamed;

import com.dalralor.ness.data.AdStyle;

/**
 * show() shows the ad and tells whether it was shown; it defaults to true.
 */
public abstract class AdSlot<T> implements Supplier {
    public AdStyle style;
    public T ad;

    public abstract void destroy();

    public boolean show() {
        return true;
    }
}
