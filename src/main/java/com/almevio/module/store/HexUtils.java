/*
 * Converts a string of hex digit pairs into bytes, and optionally into text decoded with the
 * platform default charset.
 */
package com.almevio.module.store;

import android.text.TextUtils;

import unnamed.HexConstants;

public class HexUtils {

    private static final String HEX_CHARS = "0123456789ABCDEF" + HexConstants.SUFFIX;

    public static String decodeHexString(String str) {
        // A null or empty input is returned unchanged, without decoding.
        if (TextUtils.isEmpty(str))
            return str;

        byte[] bytes = hexToBytes(str);
        return new String(bytes);
    }

    public static byte[] hexToBytes(String str) {

        // Each pair of characters becomes one byte, so an odd trailing character is ignored; for
        // example "4A6" yields the single byte 74.
        byte[] b = new byte[str.length() / 2];

        for (int i = 0; i < b.length; i++) {
            // Integer.valueOf with radix 16 throws NumberFormatException on any non-hex pair.
            b[i] = Integer.valueOf(str.substring(i * 2, i * 2 + 2), 16).byteValue();
        }

        return b;
    }
}
