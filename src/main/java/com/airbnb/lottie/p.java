package com.airbnb.lottie;

import android.app.Application;

// App manager of the scene SDK: keeps the Application; e() records when it was last notified.
public class p {

    private static p instance;

    private Application application;
    private long notifiedAt;

    public static synchronized p a() {
        if (instance == null) {
            instance = new p();
        }
        return instance;
    }

    public void a(Application application) {
        this.application = application;
    }

    public void e() {
        notifiedAt = System.currentTimeMillis();
    }
}
