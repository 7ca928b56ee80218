/*
 * Draws each list entry as one shared check box whose text is the entry's toString. Its tick
 * copies isSelected from ResponseBill or ResponseReport entries, and selected rows get a light
 * blue background with white text.
 */
package com.cs.ocbc.client.desktop.gui.util;

import com.cs.ocbc.common.dao.ResponseBill;
import com.cs.ocbc.common.dao.ResponseReport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class JCheckBoxRenderer extends JCheckBox implements ListCellRenderer {

	private Color cBackground = new Color(197, 231, 246);

	public JCheckBoxRenderer() {
		setOpaque(true);
		setFont(new Font("Arial", Font.PLAIN, 11));
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {

		// Because this one component is reused for every cell, a null value keeps the previous
		// cell's text and tick, and values of other types keep the previous tick.
		if (value != null) {
			setText(value.toString());
			if (value instanceof ResponseBill) {
				ResponseBill rb = (ResponseBill) value;
				setSelected(rb.isSelected());
			} else if (value instanceof ResponseReport) {
				ResponseReport rr = (ResponseReport) value;
				setSelected(rr.isSelected());
			}
		}

		setBackground(isSelected ? cBackground : Color.white);
		setForeground(isSelected ? Color.white : Color.black);

		return this;
	}
}
