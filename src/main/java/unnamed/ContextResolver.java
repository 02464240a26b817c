/*
 * Maps a parent Context and a string identifier to a Context.
 */
package unnamed;

import android.content.Context;

public interface ContextResolver {
    Context resolve(Context parentContext, String identifier);
}
