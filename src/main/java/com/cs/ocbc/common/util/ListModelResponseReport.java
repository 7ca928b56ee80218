/*
 * List model of reports, each shown by its name; getReport casts back, so any other element throws
 * there.
 */
package com.cs.ocbc.common.util;

import com.cs.ocbc.common.dao.ResponseReport;

import javax.swing.DefaultListModel;

public class ListModelResponseReport extends DefaultListModel {

    public void addReport(ResponseReport rr) {
        addElement(rr);
    }

    public ResponseReport getReport(int index) {
        return (ResponseReport) get(index);
    }
}
