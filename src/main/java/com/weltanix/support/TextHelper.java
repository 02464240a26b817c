package com.weltanix.support;

import unnamed.CipherEngine;

public final class TextHelper {

    private static final CipherEngine helper = new CipherEngine();

    public static String process(String source) {
        return helper.decrypt(source, "ness");
    }
}
