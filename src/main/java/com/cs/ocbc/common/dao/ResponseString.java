/*
 * Wraps a single string value as a server answer, next to the inherited session code.
 */
package com.cs.ocbc.common.dao;

public class ResponseString extends ResponseObject {

    private static final long serialVersionUID = 1L;

    private String value;

    public ResponseString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
