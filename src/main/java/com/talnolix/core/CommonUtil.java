/*
 * Two static helpers, one for decoding Base64 text and one for hashing text with MD5.
 */
package com.talnolix.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtil {

    public static String DeBase64(String text) {
        // DEFAULT accepts line breaks in the input; invalid Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String GetMD5Code(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes every byte print as two digits, so the 16-byte digest
                // gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only signals a broken runtime.
            throw new IllegalStateException(e);
        }
    }
}
