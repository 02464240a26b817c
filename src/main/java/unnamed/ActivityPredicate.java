/*
 * Lets a caller decide, per activity, whether it is tracked or ignored.
 */
package unnamed;

import android.app.Activity;

public interface ActivityPredicate {
    boolean isTracked(Activity activity);

    boolean isIgnored(Activity activity);
}
