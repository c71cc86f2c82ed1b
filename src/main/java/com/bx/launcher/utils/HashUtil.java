/*
 * Hashes text with MD5 and writes the digest as lowercase hex.
 */
package com.bx.launcher.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * MD5 of the text's UTF-8 bytes, as 32 lowercase hex characters.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The high nibble comes first, and `& 0xf` cancels sign extension. For b = -85
                // (0xAB), b >> 4 is -6, & 0xf gives 10, giving "a", then "b".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5
            throw new IllegalStateException(e);
        }
    }
}
