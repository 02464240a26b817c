package com.dalralor.ness;

import unnamed.CipherEngine;

public final class StringCipher {
    private static final CipherEngine cipher = new CipherEngine();

    public static String decrypt(String str) {
        return cipher.decrypt(str, "ness");
    }
}
