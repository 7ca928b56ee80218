package com.cs.ocbc.common.dao;

/**
 * A return code from the server; the codes are those of DatabaseConstants.
 */
public class ResponseReturn extends ResponseObject {

    private static final long serialVersionUID = 1L;

    private String returnCode;

    public ResponseReturn(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnCode() {
        return returnCode;
    }
}
