package com.airbnb.lottie.model;

// Ad cache settings of one scene type (see CacheSettings).
public class h extends CacheSettings {

    private static h instance;

    public static synchronized h getInstance() {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }
}
