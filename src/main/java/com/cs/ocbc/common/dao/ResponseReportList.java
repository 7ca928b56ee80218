/*
 * Holds reports in the order added, as one server answer; getReport reads them by position, and
 * size bounds the index.
 */
package com.cs.ocbc.common.dao;

import java.util.ArrayList;

public class ResponseReportList extends ResponseObject {

    private static final long serialVersionUID = 1L;

    private ArrayList<ResponseReport> reports = new ArrayList<ResponseReport>();

    public void addReport(ResponseReport rr) {
        reports.add(rr);
    }

    public int size() {
        return reports.size();
    }

    public ResponseReport getReport(int index) {
        return reports.get(index);
    }
}
