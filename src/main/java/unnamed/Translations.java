/*
 * Builds an exception event through the StatController singleton, initializing it with the
 * application context first if none exists yet.
 */
package unnamed;

import com.app.OneApplication;

public class Translations {
    public static AnalyticsEvent getTranslator(String eventName) {
        StatController controller = StatController.getInstance();
        if (controller == null) {
            controller = StatController.init(OneApplication.getAppContext());
        }
        return controller.createExceptionEvent(eventName);
    }
}
