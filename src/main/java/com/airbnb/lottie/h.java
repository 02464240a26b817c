/*
 * Keeps one shared instance that is created on the first getInstance call; init must run before
 * anything reads the stored context.
 */
package com.airbnb.lottie;

import android.content.Context;

// Set up by defpackage.AdSdkInitializer.initialize: keeps the application context.
public class h {

    private static h instance;

    private Context context;

    public static synchronized h getInstance() {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeping the application context means a passed Activity is not held by the static
        // instance for the life of the process.
        this.context = context.getApplicationContext();
    }
}
