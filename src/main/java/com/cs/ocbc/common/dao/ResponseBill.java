package com.cs.ocbc.common.dao;

import java.io.File;

/**
 * A bill of an account. The flags are the client's: ticked in the list, the file types to
 * download, and whether its download failed.
 */
public class ResponseBill extends ResponseObject {

    private static final long serialVersionUID = 1L;

    private String accountNumber;
    private String billSequence;
    private String invoiceNumber;
    private boolean selected;
    private boolean downloadPDF;
    private boolean downloadExcel;
    private boolean errorListed;

    public ResponseBill(String accountNumber, String billSequence, String invoiceNumber) {
        this.accountNumber = accountNumber;
        this.billSequence = billSequence;
        this.invoiceNumber = invoiceNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBillSequence() {
        return billSequence;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    /**
     * The folder of this bill's files under the given folder: one folder per account.
     */
    public String getFilePath(String basePath) {
        return basePath + File.separator + accountNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDownloadPDF() {
        return downloadPDF;
    }

    public void setDownloadPDF(boolean downloadPDF) {
        this.downloadPDF = downloadPDF;
    }

    public boolean isDownloadExcel() {
        return downloadExcel;
    }

    public void setDownloadExcel(boolean downloadExcel) {
        this.downloadExcel = downloadExcel;
    }

    public void setErrorListed(boolean errorListed) {
        this.errorListed = errorListed;
    }

    @Override
    public String toString() {
        return invoiceNumber;
    }
}
