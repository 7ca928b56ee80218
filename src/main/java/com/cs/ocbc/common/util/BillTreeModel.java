package com.cs.ocbc.common.util;

import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class BillTreeModel extends DefaultTreeModel {

    public BillTreeModel(BillTreeNode root) {
        super(root);
    }

    /**
     * The first node below the root, breadth first, whose name is the given department or
     * account; null when there is none.
     */
    public BillTreeNode findNode(String name) {
        Enumeration<TreeNode> nodes = ((BillTreeNode) getRoot()).breadthFirstEnumeration();
        nodes.nextElement();
        while (nodes.hasMoreElements()) {
            BillTreeNode btn = (BillTreeNode) nodes.nextElement();
            if (btn.getName().equals(name)) {
                return btn;
            }
        }
        return null;
    }
}
