/*
 * On a selection change, reads the changed index range and the source JList, then loops from the
 * first index up to but not including the last.
 */
package com.cs.ocbc.client.desktop.gui.util;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JCheckBoxListSelectionListener implements ListSelectionListener {

	public void valueChanged(ListSelectionEvent e) {
		int firstIndex = e.getFirstIndex();
		int lastIndex = e.getLastIndex();

		JList jlSource = (JList) e.getSource();
		for (int i = firstIndex; i < lastIndex; i++) {

		}

	}

}
