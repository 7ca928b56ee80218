/*
 * Builds random 16-character strings of letters and digits, drawing each character from CHARS with
 * a SecureRandom.
 */
package com.cs.ocbc.common.util;

import java.security.SecureRandom;

public abstract class MockUtil {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random string of 16 letters and digits.
     */
    public static String getRandomString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // nextInt(62) gives 0 to 61, so every draw is a valid index into CHARS.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
