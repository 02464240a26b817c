/*
 * Contract for reporting a named event, either with or without an Android Context.
 */
package unnamed;

import android.content.Context;

public interface EventTracker {
    public void trackWithContext(Context context, String event);

    public void track(String event);
}
