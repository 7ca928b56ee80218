package com.lorritix.client.dat.table;

/**
 * Page header lines, which come at the top of each page of any section: they end the part of
 * the section above them, and the section goes on below.
 */
public class DATCommonTable extends DATGenericTable {

    public DATCommonTable() {
        super("|Page ", null);
    }
}
