package com.airbnb.lottie;

import android.content.Context;

// Set up first by defpackage.AdSdkInitializer.initialize: keeps the application context.
public class o {

    private static o instance;

    private Context context;

    public static synchronized o a() {
        if (instance == null) {
            instance = new o();
        }
        return instance;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }
}
