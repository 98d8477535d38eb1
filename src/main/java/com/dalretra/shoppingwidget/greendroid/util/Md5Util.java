/*
 * Hashes a string with MD5 and returns the digest as lowercase hex. One static MessageDigest and
 * one StringBuilder are created once and reused by every call, so each call resets both before
 * use.
 */
package com.dalretra.shoppingwidget.greendroid.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static MessageDigest sMd5MessageDigest = null;
    private static StringBuilder sStringBuilder;
    static {
        try {
            sMd5MessageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        // The builder is shared across calls, so md5 clears it with setLength(0) instead of
        // allocating a new one.
        sStringBuilder = new StringBuilder();
    }

    private Md5Util() {
    }

    public static String md5(String text) {
        sMd5MessageDigest.reset();
        // getBytes() with no argument encodes with the platform default charset, so the same text
        // can hash differently under a different default encoding.
        sMd5MessageDigest.update(text.getBytes());
        byte[] md5Bytes = sMd5MessageDigest.digest();
        sStringBuilder.setLength(0);
        for (int i = 0, n = md5Bytes.length; i < n; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, and values below 0x10 get a
            // leading '0'. For example, 0x0A becomes "0a", so the 16-byte digest always gives 32
            // hex characters.
            int b = md5Bytes[i] & 0xFF;
            if (b < 0x10) {
                sStringBuilder.append('0');
            }
            sStringBuilder.append(Integer.toHexString(b));
        }
        return sStringBuilder.toString();
    }
}
