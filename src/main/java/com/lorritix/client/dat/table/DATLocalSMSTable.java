/*
 * Names the local SMS section with its pipe-delimited title and column header row.
 */
package com.lorritix.client.dat.table;

/**
 * Local SMS section.
 */
public class DATLocalSMSTable extends DATGenericTable {

    public DATLocalSMSTable() {
        super("|Local SMS|", "|Date|Time|Number|");
    }
}
