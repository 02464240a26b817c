package com.airbnb.lottie;

// Created early by defpackage.AdSdkInitializer.initialize.
public class b {

    private static b instance;

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }
}
