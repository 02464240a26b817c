/*
 * Keeps one shared instance, created lazily on the first getInstance call; it holds no state.
 */
package com.airbnb.lottie;

// Created early by defpackage.AdSdkInitializer.initialize.
public class b {

    private static b instance;

    public static synchronized b getInstance() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }
}
