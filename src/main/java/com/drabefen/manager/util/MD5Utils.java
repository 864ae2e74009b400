/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as hex.
 */
package com.drabefen.manager.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    private MD5Utils() {
    }

    /**
     * [计算 MD5] UTF-8 编码后摘要，返回 32 位小写十六进制
     */
    public static String caclMd5(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes each byte 0..255, so %02x gives exactly two lowercase
                // digits; 16 bytes give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is wrapped as unchecked, so callers need not handle it.
            throw new IllegalStateException(e);
        }
    }
}
