/*
 * Combo model of customers, each shown by its toString: reference and name.
 */
package com.cs.ocbc.common.util;

import com.cs.ocbc.common.dao.ResponseCustomer;

import javax.swing.DefaultComboBoxModel;

public class ComboBoxModelResponseCustomer extends DefaultComboBoxModel {

    public void addCustomer(ResponseCustomer rc) {
        addElement(rc);
    }
}
