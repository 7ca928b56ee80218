/*
 * Names the one time charges section with its pipe-delimited title and column header row.
 */
package com.lorritix.client.dat.table;

/**
 * One time charges section.
 */
public class DATOneTimeChargeTable extends DATGenericTable {

    public DATOneTimeChargeTable() {
        super("|One Time Charges|", "|Charge|");
    }
}
