/*
 * Turns Base64 AES/CBC ciphertext back into text with the key, IV and charset the caller gives.
 */
package com.bx.launcher.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * Decrypts Base64 text encrypted with AES/CBC/PKCS5Padding. key and iv are 16 characters,
     * turned into bytes with charset, which also decodes the result.
     */
    public static String decrypt(String base64Data, String key, String iv, String charset) throws Exception {
        byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
        // A 16-byte key gives AES-128. The IV must also come to 16 bytes or `init` throws.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(charset), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(charset));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // A wrong key, IV or corrupted data usually fails padding here and throws to the caller.
        return new String(cipher.doFinal(data), charset);
    }
}
