package com.cs.ocbc.common.dao;

/**
 * A report: a static one is a file on the server, a dynamic one is made on the server from its
 * SQL. The report name is also the name of the file it is saved as.
 */
public class ResponseReport extends ResponseObject {

    private static final long serialVersionUID = 1L;

    private String reportId;
    private String reportName;
    private String reportOrder;
    private boolean dynamicReport;
    private String dynamicSQL;
    private boolean selected;

    public ResponseReport(String reportId, String reportName, String reportOrder) {
        this.reportId = reportId;
        this.reportName = reportName;
        this.reportOrder = reportOrder;
    }

    public String getReportId() {
        return reportId;
    }

    public String getReportName() {
        return reportName;
    }

    /**
     * The name the server knows the report by.
     */
    public String getReportActualName() {
        return reportName;
    }

    public boolean isDynamicReport() {
        return dynamicReport;
    }

    public void setDynamicReport(boolean dynamicReport) {
        this.dynamicReport = dynamicReport;
    }

    public void setDynamicSQL(String dynamicSQL) {
        this.dynamicSQL = dynamicSQL;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return reportName;
    }
}
