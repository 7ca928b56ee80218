/*
 * Names the subscription charges section with its pipe-delimited title and column header row.
 */
package com.lorritix.client.dat.table;

/**
 * Subscription charges section.
 */
public class DATSubscriptionTable extends DATGenericTable {

    public DATSubscriptionTable() {
        super("|Subscription Charges|", "|Description|");
    }
}
