/*
 * Holds plain strings in the order added, duplicates kept, as one server answer; get and size read
 * them by position.
 */
package com.cs.ocbc.common.dao;

import java.util.ArrayList;

public class ResponseStringList extends ResponseObject {

    private static final long serialVersionUID = 1L;

    private ArrayList<String> values = new ArrayList<String>();

    public void add(String value) {
        values.add(value);
    }

    public int size() {
        return values.size();
    }

    public String get(int index) {
        return values.get(index);
    }
}
