/*
 * Supplies a fixed timeout of sixty seconds through a static getter.
 */
package com.facebook.appevents.internal;

public class Constants {

    private final static int DEFAULT_TIMEOUT_SECONDS = 60 * 1;

    public static int getTimeoutSeconds() {
        return DEFAULT_TIMEOUT_SECONDS;
    }
}
