package com.airbnb.lottie;

import android.app.Application;

// App manager of the scene SDK: keeps the Application; markNotified() records when it was last notified.
public class AppManager {

    private static AppManager instance;

    private Application application;
    private long notifiedAt;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void markNotified() {
        notifiedAt = System.currentTimeMillis();
    }
}
