/*
 * Computes lowercase hex digests. sign hashes any byte array with MD5. getSignatureMd5 asks the
 * PackageManager for this app's own package signatures, takes the first one and hashes its bytes
 * with the named algorithm. Both encoders write two hex digits per digest byte, so an MD5 result
 * is 32 characters long.
 */
package com.calleto.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {

    /**
     * MD5 of the bytes as lowercase hex.
     */
    public static String sign(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF makes the byte unsigned, and OR-ing 0x100 forces a three-digit
                // hex string, so substring(1, 3) keeps a zero-padded pair: byte -1 becomes "1ff"
                // and then "ff", and byte 10 becomes "10a" and then "0a".
                builder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If the algorithm is unavailable, the caller gets an empty string instead of an
            // exception.
            return "";
        }
    }

    public static String getSignatureMd5(Context context) {
        return getSignatureDigest(context, context.getPackageName(), "MD5");
    }

    private static String getSignatureDigest(Context context, String packageName, String algorithm) {
        Signature[] signatures = getSignatures(context, packageName);
        // Only the first signature is hashed, and an empty array yields null.
        return signatures.length > 0 ? digestSignature(signatures[0], algorithm) : null;
    }

    private static Signature[] getSignatures(Context context, String packageName) {
        try {
            // The GET_SIGNATURES flag asks the PackageManager to fill in the signatures field. If
            // the package is not found, the exception is printed and null is returned.
            return context.getPackageManager().getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String digestSignature(Signature signature, String algorithm) {
        // This placeholder is what gets returned if the algorithm lookup fails.
        String signatureDigestString = "error!";
        byte[] bytes = signature.toByteArray();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            if (messageDigest != null) {
                byte[] digestBytes = messageDigest.digest(bytes);

                StringBuilder signatureDigestBuilder = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    signatureDigestBuilder.append(Integer.toHexString((digestByte & 0xFF) | 0x100).substring(1, 3));
                }
                signatureDigestString = signatureDigestBuilder.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return signatureDigestString;
    }
}
