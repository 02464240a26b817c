/*
 * Produces a value of type T from an Android Context, allowing any checked exception.
 */
package unnamed;

import android.content.Context;

/**
 * 加载事件
 */
public interface ContextLoader<T> {
    T load(Context context) throws Exception;
}
