package com.cs.ocbc.common.dao;

import java.io.Serializable;

/**
 * Base of every object the bill server sends back; it carries the session code the client uses
 * for its next request.
 */
public class ResponseObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sessionCode;

    public String getSessionCode() {
        return sessionCode;
    }

    public void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }
}
