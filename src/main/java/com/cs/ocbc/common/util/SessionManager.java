/*
 * Keeps the AuthenticationManager and the session code in static fields, so every class reads the
 * same values; both are null until first set, and each set replaces the last.
 */
package com.cs.ocbc.common.util;

/**
 * Holds the registered AuthenticationManager and the session code of the current login.
 */
public abstract class SessionManager {

    private static AuthenticationManager authenticationManager;
    private static String sessionCode;

    public static AuthenticationManager getAuthenticationManager() {
        return authenticationManager;
    }

    public static void setAuthenticationManager(AuthenticationManager am) {
        authenticationManager = am;
    }

    public static String getSessionCode() {
        return sessionCode;
    }

    public static void setSessionCode(String code) {
        sessionCode = code;
    }
}
