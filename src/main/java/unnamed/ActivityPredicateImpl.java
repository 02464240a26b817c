/*
 * Accepts every activity alike: isTracked always answers true and isIgnored always answers false,
 * with no look at the activity's class or state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Every activity is tracked and none is ignored.
 */
public class ActivityPredicateImpl implements ActivityPredicate {

    private final Context context;

    public ActivityPredicateImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isTracked(Activity activity) {
        return true;
    }

    @Override
    public boolean isIgnored(Activity activity) {
        return false;
    }
}
