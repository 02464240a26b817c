/*
 * Forwards item click and removal events to Firebase Analytics by event name, with no parameters.
 * The analytics instance is created lazily, and exceptions are printed rather than passed to the
 * caller.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseLogger implements ItemActionListener {

    private FirebaseAnalytics analytics;
    private Context context;

    FirebaseLogger(Context context) {
        this.context = context;
    }

    private void logEventSafely(AnalyticsEvent event) {
        try {
            //检测class是否存在
            if (analytics == null) {
                // Throws if the class is absent; the exception is caught below and analytics stays
                // null, so the next event tries again.
                Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                analytics = FirebaseAnalytics.getInstance(context);
            }
            analytics.logEvent(event.getEvent(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClicked(AnalyticsEvent event) {
        logEventSafely(event);
    }

    @Override
    public void onItemRemoved(AnalyticsEvent event) {
        logEventSafely(event);
    }
}
