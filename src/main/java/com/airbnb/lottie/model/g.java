package com.airbnb.lottie.model;

// Ad cache settings of one scene type (see CacheSettings).
public class g extends CacheSettings {

    private static g instance;

    public static synchronized g getInstance() {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }
}
