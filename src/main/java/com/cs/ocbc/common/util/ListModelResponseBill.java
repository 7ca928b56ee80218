/*
 * List model of bills; getBill casts back, so an element that is not a ResponseBill throws there.
 */
package com.cs.ocbc.common.util;

import com.cs.ocbc.common.dao.ResponseBill;

import javax.swing.DefaultListModel;

public class ListModelResponseBill extends DefaultListModel {

    public void addBill(ResponseBill rb) {
        addElement(rb);
    }

    public ResponseBill getBill(int index) {
        return (ResponseBill) get(index);
    }
}
