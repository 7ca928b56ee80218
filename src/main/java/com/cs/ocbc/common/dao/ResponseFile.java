package com.cs.ocbc.common.dao;

/**
 * A file from the server, Base64 encoded: a bill's PDF or DAT file, or a report file.
 */
public class ResponseFile extends ResponseObject {

    private static final long serialVersionUID = 1L;

    private String pdfContent;
    private String datContent;
    private String csvContent;

    public String getPdfContent() {
        return pdfContent;
    }

    public void setPdfContent(String pdfContent) {
        this.pdfContent = pdfContent;
    }

    public String getDatContent() {
        return datContent;
    }

    public void setDatContent(String datContent) {
        this.datContent = datContent;
    }

    public String getCsvContent() {
        return csvContent;
    }

    public void setCsvContent(String csvContent) {
        this.csvContent = csvContent;
    }
}
