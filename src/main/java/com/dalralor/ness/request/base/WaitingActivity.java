package com.dalralor.ness.request.base;

import android.app.Activity;

import unnamed.ActivityStack;

/**
 * The Activity that ads needing one (MoPub, Unity and Mintegral full-screen ads) are loaded and
 * shown with: the one a request was started from while it is alive, else the app's top activity.
 */
public class WaitingActivity {

    private static Activity requester;

    public static Activity getInstance() {
        Activity activity = requester;
        return activity != null && !activity.isFinishing() ? activity : ActivityStack.getTopActivity();
    }

    static void set(Activity activity) {
        requester = activity;
    }
}
