package com.cs.ocbc.common.util;

import com.cs.ocbc.common.dao.ResponseDepartmentAccount;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the bill tree. Types: 1 the root with bills listed (0 while it holds none), 2 a listed
 * department (0 when an event-source search built it), 3 an account carrying its
 * ResponseDepartmentAccount.
 */
public class BillTreeNode extends DefaultMutableTreeNode {

    private int nodeType;
    private boolean childLoaded = false;

    public BillTreeNode(Object userObject, int nodeType) {
        super(userObject);
        this.nodeType = nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public boolean isNoType() {
        return nodeType == 0;
    }

    public boolean isAccount() {
        return nodeType == 3;
    }

    public boolean isDepartment() {
        return !isRoot() && (nodeType == 2 || nodeType == 0);
    }

    public boolean isChildLoaded() {
        return childLoaded;
    }

    public void setChildLoaded(boolean childLoaded) {
        this.childLoaded = childLoaded;
    }

    /**
     * The department name, or the account number of an account node.
     */
    public String getName() {
        Object obj = getUserObject();
        if (obj instanceof ResponseDepartmentAccount) {
            return ((ResponseDepartmentAccount) obj).getAccountNumber();
        }
        return String.valueOf(obj);
    }
}
