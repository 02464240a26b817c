package com.airbnb.lottie.model;

// Ad cache settings of one scene type (see CacheSettings).
public class e extends CacheSettings {

    private static e instance;

    public static synchronized e getInstance() {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }
}
