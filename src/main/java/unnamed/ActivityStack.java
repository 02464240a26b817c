package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, in the order they were created; the last one is on top.
 */
public class ActivityStack extends ActivityTimer {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public static synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onCreate(Activity delegate) {
        synchronized (ActivityStack.class) {
            activities.add(delegate);
        }
    }

    @Override
    public void onDestroy(Activity delegate) {
        synchronized (ActivityStack.class) {
            activities.remove(delegate);
        }
    }
}
