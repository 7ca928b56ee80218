package com.cs.ocbc.common.dao;

/**
 * An account and the department of the customer it belongs to. In the bill tree it shows as its
 * account number.
 */
public class ResponseDepartmentAccount extends ResponseObject {

    private static final long serialVersionUID = 1L;

    private String departmentName;
    private String accountNumber;

    public ResponseDepartmentAccount(String departmentName, String accountNumber) {
        this.departmentName = departmentName;
        this.accountNumber = accountNumber;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    @Override
    public String toString() {
        return accountNumber;
    }
}
