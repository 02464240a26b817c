package com.mopub.common;

import android.content.Context;

// Last step of defpackage.AdSdkInitializer.initialize: keeps the application context of the scene SDK.
public class SceneSdkContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
