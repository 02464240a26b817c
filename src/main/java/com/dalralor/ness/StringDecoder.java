package com.dalralor.ness;

/**
 * The same decoding as NessStringDecryptor, under the name some callers use.
 */
public final class StringDecoder {

    public static String decrypt(String str) {
        return NessStringDecryptor.decrypt(str);
    }
}
