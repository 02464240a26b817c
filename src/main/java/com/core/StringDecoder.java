/*
 * Turns an encoded string back into text by passing it, with a fixed key, to the decrypt method of
 * one shared CipherEngine.
 */
package com.core;

import unnamed.CipherEngine;

/**
 * 字符解码
 */
public final class StringDecoder {

    private static final CipherEngine engine = new CipherEngine();

    public static String decode(String source) {
        return engine.decrypt(source, "helloworlds");
    }

}
