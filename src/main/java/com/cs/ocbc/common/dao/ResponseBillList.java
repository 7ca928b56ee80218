/*
 * Holds bills in the order they were added, as one server answer; get reads them by position, from
 * 0 to size()-1.
 */
package com.cs.ocbc.common.dao;

import java.util.ArrayList;

public class ResponseBillList extends ResponseObject {

    private static final long serialVersionUID = 1L;

    private ArrayList<ResponseBill> bills = new ArrayList<ResponseBill>();

    public void add(ResponseBill rb) {
        bills.add(rb);
    }

    public int size() {
        return bills.size();
    }

    public ResponseBill get(int index) {
        return bills.get(index);
    }
}
