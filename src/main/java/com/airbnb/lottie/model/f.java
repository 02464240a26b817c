package com.airbnb.lottie.model;

// Ad cache settings of one scene type (see CacheSettings).
public class f extends CacheSettings {

    private static f instance;

    public static synchronized f getInstance() {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }
}
