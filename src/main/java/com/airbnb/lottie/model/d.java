package com.airbnb.lottie.model;

// Ad cache settings of one scene type (see CacheSettings).
public class d extends CacheSettings {

    private static d instance;

    public static synchronized d getInstance() {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }
}
