/*
 * Passes every input through one shared CipherEngine's decrypt call with a fixed key.
 */
package com.evronia.tikit;

import unnamed.CipherEngine;

public final class StringLookup {

    private static final CipherEngine strings = new CipherEngine();

    public static String lookup(String input) {
        return strings.decrypt(input, "ness");
    }
}
