package com.cs.ocbc.common.dao;

import java.util.HashMap;

/**
 * A request to the bill server: its type picks the server URL, and its parameters are sent as the
 * POST body.
 */
public class OCBCDesktopRequest {

    private int type;
    private HashMap<String, String> params = new HashMap<String, String>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void clearParam() {
        params.clear();
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
