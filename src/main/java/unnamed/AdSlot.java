package unnamed;

import com.dalralor.ness.data.AdStyle;

/**
 * canShow() defaults to true; subclasses narrow it.
 */
public abstract class AdSlot<T> implements Supplier {
    public AdStyle style;
    public T ad;

    public abstract void destroy();

    public boolean canShow() {
        return true;
    }
}
