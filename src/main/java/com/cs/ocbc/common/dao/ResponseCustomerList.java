/*
 * Carries customers in the order the server added them, as one serializable answer; getCustomer
 * reads them back by position, from 0 to size()-1.
 */
package com.cs.ocbc.common.dao;

import java.util.ArrayList;

public class ResponseCustomerList extends ResponseObject {

    private static final long serialVersionUID = 1L;

    private ArrayList<ResponseCustomer> customers = new ArrayList<ResponseCustomer>();

    public void addCustomer(ResponseCustomer rc) {
        customers.add(rc);
    }

    public int size() {
        return customers.size();
    }

    public ResponseCustomer getCustomer(int index) {
        return customers.get(index);
    }
}
