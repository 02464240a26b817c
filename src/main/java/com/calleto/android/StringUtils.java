/*
 * Provides small string helpers: null-tolerant trimming of any object's text, and an MD5 digest
 * rendered as uppercase hexadecimal.
 */
package com.calleto.android;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
    /**
     * object转换为String字符串,并将两边空格去除
     *
     * @param obj object对象
     * @return 字符串
     */
    public static String toTrimmedString(Object obj) {
        // null becomes the empty string, so the result is never null.
        if (obj == null) {
            obj = "";
        }
        return obj.toString().trim();
    }

    /**
     * MD5消息摘要
     *
     * @param str 待进行摘要的字符串
     * @return String 返回经过MD5摘要的字符串
     */
    public static String md5(String str) {
        String result;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it.
            messageDigest.update(str.getBytes());
            result = bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Without an MD5 provider, the result is the decimal String.hashCode instead of a hex
            // digest.
            result = String.valueOf(str.hashCode());
            e.printStackTrace();
        }

        return result;
    }

    public static final String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer(bytes.length);
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i] & 0xff;

            // Pads values below 16 with a leading zero so that each byte gives exactly two
            // characters: 0x0A becomes "0A", and a 16-byte MD5 digest gives 32 characters.
            if (digital < 16) {
                md5str.append("0");
            }

            md5str.append(Integer.toHexString(digital).toUpperCase());
        }

        return md5str.toString();
    }
}
