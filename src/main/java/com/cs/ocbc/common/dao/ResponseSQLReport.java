package com.cs.ocbc.common.dao;

import java.util.ArrayList;

/**
 * The result of an SQL query: the column names, and the values column by column
 * (getColumnValues().get(column).get(row)).
 */
public class ResponseSQLReport extends ResponseObject {

    private static final long serialVersionUID = 1L;

    private ArrayList<String> columnNames = new ArrayList<String>();
    private ArrayList<ArrayList<String>> columnValues = new ArrayList<ArrayList<String>>();

    public ArrayList<String> getColumnNames() {
        return columnNames;
    }

    public ArrayList<ArrayList<String>> getColumnValues() {
        return columnValues;
    }
}
