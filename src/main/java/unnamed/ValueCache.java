package unnamed;

import android.content.Context;

/**
 * Loads the value once and hands the same value back afterwards.
 */
public class ValueCache<T> implements DataLoader<T> {
    private T value;

    @Override
    public synchronized T load(Context context, ContextLoader<T> loader) throws Exception {
        if (value == null) {
            value = loader.load(context);
        }
        return value;
    }
}
