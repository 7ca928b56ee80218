/*
 * Collects department accounts in the order added, as one server answer. getDepartmentAccountList
 * hands out the backing list itself, so changes made through it show in size and get.
 */
package com.cs.ocbc.common.dao;

import java.util.ArrayList;

public class ResponseDepartmentAccountList extends ResponseObject {

    private static final long serialVersionUID = 1L;

    private ArrayList<ResponseDepartmentAccount> departmentAccounts = new ArrayList<ResponseDepartmentAccount>();

    public void add(ResponseDepartmentAccount rda) {
        departmentAccounts.add(rda);
    }

    public int size() {
        return departmentAccounts.size();
    }

    public ResponseDepartmentAccount get(int index) {
        return departmentAccounts.get(index);
    }

    public ArrayList<ResponseDepartmentAccount> getDepartmentAccountList() {
        return departmentAccounts;
    }
}
