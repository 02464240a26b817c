/*
 * Contract for producing a T from a Context and a ContextLoader; any exception propagates to the
 * caller.
 */
package unnamed;

import android.content.Context;

public interface DataLoader<T> {
    T load(Context context, ContextLoader<T> loader) throws Exception;
}
