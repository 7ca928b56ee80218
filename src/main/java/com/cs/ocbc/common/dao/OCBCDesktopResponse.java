package com.cs.ocbc.common.dao;

/**
 * The answer to an OCBCDesktopRequest: the expected response type and the object the server sent.
 */
public class OCBCDesktopResponse {

    private int type;
    private ResponseObject responseObject;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ResponseObject getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(ResponseObject responseObject) {
        this.responseObject = responseObject;
    }
}
