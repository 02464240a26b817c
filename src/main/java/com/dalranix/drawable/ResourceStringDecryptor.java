/*
 * Decodes a string through one shared CipherEngine using the same fixed key as the other
 * decryptors.
 */
package com.dalranix.drawable;

import unnamed.CipherEngine;

public final class ResourceStringDecryptor {
    private static final CipherEngine cipher = new CipherEngine();

    public static String decrypt(String str) {
        return cipher.decrypt(str, "ness");
    }
}
