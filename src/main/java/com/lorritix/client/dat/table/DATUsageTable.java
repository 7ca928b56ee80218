/*
 * Names the usage charges section with its pipe-delimited title and column header row.
 */
package com.lorritix.client.dat.table;

/**
 * Usage charges section.
 */
public class DATUsageTable extends DATGenericTable {

    public DATUsageTable() {
        super("|Usage Charges|", "|Service|");
    }
}
