/*
 * Wraps a context in a new SandboxContext tied to apSId.
 */
package unnamed;

import android.content.Context;

public class ContextWrapperFactory {
    public static Context wrapContext(Context context, String apSId) {
        return new SandboxContext(context, apSId);
    }
}
