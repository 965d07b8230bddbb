/*
 * Hashes text with MD5 and returns it as hex, digesting the UTF-8 bytes and writing each of the 16
 * digest bytes as two lower-case hex digits.
 */
package com.elvevan.yyml.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Utils {

    private MD5Utils() {}

    /**
     * 32 lower-case hex digits of the UTF-8 bytes; a null text hashes as the empty string.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff prints byte -1 as ff instead of a sign-extended value, and
                // %02x keeps the leading zero, e.g. 10 becomes 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
