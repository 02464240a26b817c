/*
 * A lazily created single instance with no fields; getInstance is synchronized, so threads share
 * one instance.
 */
package com.airbnb.lottie;

// Created early by defpackage.AdSdkInitializer.initialize.
public class e {

    private static e instance;

    public static synchronized e getInstance() {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }
}
