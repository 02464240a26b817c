/*
 * Supplies a ContextResolver whose resolve hands the context and tag to
 * ContextWrapperFactory.wrapContext.
 */
package unnamed;

import android.content.Context;

public class ContextFactory implements ContextResolver {

    /**
     * Returns a new instance on every call.
     */
    public static ContextResolver create() {
        return new ContextFactory();
    }

    @Override
    public Context resolve(Context context, String tag) {
        return ContextWrapperFactory.wrapContext(context, tag);
    }
}
