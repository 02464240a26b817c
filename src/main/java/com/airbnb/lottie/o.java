package com.airbnb.lottie;

import android.content.Context;

// Set up first by defpackage.AdSdkInitializer.initialize: keeps the application context.
public class o {

    private static o instance;

    private Context context;

    public static synchronized o getInstance() {
        if (instance == null) {
            instance = new o();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
