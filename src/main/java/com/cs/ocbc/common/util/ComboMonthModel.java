package com.cs.ocbc.common.util;

import java.text.DateFormatSymbols;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;

/**
 * The twelve months, January first.
 */
public class ComboMonthModel extends DefaultComboBoxModel {

    public ComboMonthModel() {
        String[] names = new DateFormatSymbols(Locale.ENGLISH).getMonths();
        for (int i = 0; i < 12; i++) {
            addElement(new MonthDataType(names[i], i + 1));
        }
    }

    /**
     * The name of the month with the given number, 1 to 12.
     */
    public String getName(int number) {
        return ((MonthDataType) getElementAt(number - 1)).getName();
    }
}
