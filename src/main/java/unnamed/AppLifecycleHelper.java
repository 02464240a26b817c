/*
 * A lazily created singleton that routes AdLifecycle calls to AdConsentManager. Readiness is
 * whether consent was given, detach requests consent for the activity, and attach opens the
 * privacy center.
 */
package unnamed;

import android.app.Activity;

public class AppLifecycleHelper implements AdLifecycle {
    private volatile static AppLifecycleHelper instance;

    private AppLifecycleHelper() {
    }

    public static AdLifecycle getInstance() {
        // Double-checked locking; the volatile field lets other threads see the fully constructed
        // instance.
        if (instance == null) {
            synchronized (AppLifecycleHelper.class) {
                if (instance == null) {
                    instance = new AppLifecycleHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isReady() {
        return AdConsentManager.isConsentGiven();
    }

    @Override
    public void detach(Activity activity) {
        // Each activity call runs AdManager.checkInitialized before touching AdConsentManager.
        AdManager.checkInitialized();
        AdConsentManager.requestConsent(activity);
    }

    @Override
    public void attach(Activity activity) {
        AdManager.checkInitialized();
        AdConsentManager.openPrivacyCenter(activity);
    }
}
