package com.mopub.common;

import android.content.Context;

// Last step of defpackage.AdSdkInitializer.initialize: keeps the application context of the scene SDK.
public class SVAVBZQt {

    private static Context context;

    public static void a(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
