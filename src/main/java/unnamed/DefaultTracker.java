package unnamed;

import android.content.Context;

/**
 * The context resolver used while none is registered: the parent context as it is.
 */
public class DefaultTracker implements ContextResolver {

    @Override
    public Context resolve(Context parentContext, String identifier) {
        return parentContext;
    }
}
