/*
 * Stand-in for the Base64 coder, which no package registry serves: the members the client calls,
 * handing on to java.util.Base64. Text is taken as UTF-8.
 */
package com.inventec.base64;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Coder {

    public static String encodeString(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decodeString(String encoded) {
        return new String(decode(encoded), StandardCharsets.UTF_8);
    }

    public static byte[] decode(String encoded) {
        return Base64.getMimeDecoder().decode(encoded);
    }
}
