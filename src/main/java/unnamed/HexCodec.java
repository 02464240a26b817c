/*
 * Converts between strings and uppercase hexadecimal text, two digits per byte, using the platform
 * default charset both ways; null or empty strings pass through unchanged.
 */
package unnamed;

import android.text.TextUtils;

public class HexCodec {
    public static String encodeHexString(String str) {
        return TextUtils.isEmpty(str) ? str : toHexString(str.getBytes());
    }

    public static String decodeHexString(String str) {
        return TextUtils.isEmpty(str) ? str : new String(hexToBytes(str));
    }

    /**
     * Reads two characters per byte and drops a trailing odd one, so "4A1" gives the single byte
     * 0x4A. "FF" parses to 255, which byteValue wraps to -1, and non-hex pairs throw
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String str) {
        int length = str.length() / 2;
        byte[] bArr = new byte[length];
        for (int i = 0; i < length; i++) {
            int i2 = i * 2;
            bArr[i] = Integer.valueOf(str.substring(i2, i2 + 2), 16).byteValue();
        }
        return bArr;
    }

    public static String toHexString(byte[] bArr) {
        if (bArr == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(bArr.length * 2);
        for (int i = 0; i < bArr.length; i++) {
            appendHexByte(stringBuffer, bArr[i]);
        }
        return stringBuffer.toString();
    }

    private static void appendHexByte(StringBuffer stringBuffer, byte b) {
        // The shift keeps the sign, so the mask is needed: byte -1 shifted stays -1, and & 15
        // turns it into 15, printing "FF".
        stringBuffer.append("0123456789ABCDEF".charAt((b >> 4) & 15));
        stringBuffer.append("0123456789ABCDEF".charAt(b & 15));
    }
}
