package com.airbnb.lottie.model;

// Ad cache settings of one scene type (see CacheSettings).
public class c extends CacheSettings {

    private static c instance;

    public static synchronized c getInstance() {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }
}
