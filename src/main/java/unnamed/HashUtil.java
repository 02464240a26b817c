/*
 * Computes a lowercase hex MD5 digest of a byte array: the digest comes from MessageDigest and
 * each digest byte becomes two hex characters.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

    public static String md5Hex(byte[] data) {
        return hashHex("MD5", data);
    }

    private static MessageDigest getMessageDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(
                    "Could not find MessageDigest with algorithm \"" + algorithm + "\"", e);
        }
    }

    private static byte[] digest2(String algorithm, byte[] data) {
        return getMessageDigest(algorithm).digest(data);
    }

    private static String hashHex(String algorithm, byte[] data) {
        char[] chars = hashToChars(algorithm, data);
        return new String(chars);
    }

    private static char[] hashToChars(String algorithm, byte[] data) {
        return toHexChars(digest2(algorithm, data));
    }

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
    };

    private static char[] toHexChars(byte[] bytes) {
        // The output length is fixed at 32 characters, which matches the 16-byte digest of MD5,
        // the only algorithm md5Hex requests.
        char[] hexChars = new char[32];
        for (int j = 0, v; j < hexChars.length; j += 2) {
            v = bytes[j / 2] & 0xFF;
            // Example: byte 0xAB gives v = 171, so v >>> 4 = 10 picks 'a' and v & 0xF = 11 picks
            // 'b'; the mask on the line above keeps negative bytes in 0..255.
            hexChars[j] = HEX_DIGITS[v >>> 4];
            hexChars[j + 1] = HEX_DIGITS[v & 0xF];
        }

        return hexChars;
    }
}
