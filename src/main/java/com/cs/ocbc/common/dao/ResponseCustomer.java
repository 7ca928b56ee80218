/*
 * Pairs a customer's reference with its name and carries them as one serializable server answer.
 */
package com.cs.ocbc.common.dao;

/**
 * A customer the user may see bills of.
 */
public class ResponseCustomer extends ResponseObject {

    private static final long serialVersionUID = 1L;

    private String customerReference;
    private String customerName;

    public ResponseCustomer(String customerReference, String customerName) {
        this.customerReference = customerReference;
        this.customerName = customerName;
    }

    public String getCustomerReference() {
        return customerReference;
    }

    /**
     * Shows as reference, " - ", then name, so a combo reads e.g. "C1 - Name"; a null name prints
     * as "null".
     */
    @Override
    public String toString() {
        return customerReference + " - " + customerName;
    }
}
