package com.airbnb.lottie.model;

public class Constants {
    // Log tag of the lock-screen scenes.
    public static final String DEBUG_TAG = "Scene";
}
