/*
 * Backs a Swing list with one ArrayList in insertion order. The add, remove and clear calls change
 * the same list that getSize and getElementAt read.
 */
package com.cs.ocbc.client.desktop.gui.util;

import java.util.ArrayList;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

public class CSListModel implements ListModel {

	private ArrayList alData = new ArrayList();

	public void addElement(Object val) {
		this.alData.add(val);
	}

	public void addElement(String val) {
		this.alData.add(val);
	}

	/**
	 * Removes only the first element equal to key; a key that is not in the list changes nothing.
	 */
	public void removeElement(String key) {
		this.alData.remove(key);
	}

	public void removeAll() {
		this.alData.clear();
	}

	public int getSize() {

		return this.alData.size();
	}

	public Object getElementAt(int index) {

		return alData.get(index);
	}

	public void addListDataListener(ListDataListener l) {

	}

	public void removeListDataListener(ListDataListener l) {

	}

}
