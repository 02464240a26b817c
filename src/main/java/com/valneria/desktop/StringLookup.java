/*
 * Resolves a key to plain text through one shared CipherEngine, with a fixed second argument.
 */
package com.valneria.desktop;

import unnamed.CipherEngine;

public final class StringLookup {

    private static final CipherEngine lookupHelper = new CipherEngine();

    public static String lookup(String obfuscatedKey) {
        return lookupHelper.decrypt(obfuscatedKey, "ness");
    }
}
