/*
 * Keeps combo box entries in order of their display text, compared with a locale-aware Collator.
 * The "..." picker entry and items added through addElementWithoutSorting are appended at the end
 * instead.
 */
package com.obritix.web.fs.swing.calendar.ui.combomodel;

import java.text.Collator;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;

public class SortedComboModel extends DefaultComboBoxModel {
	private Collator m_collator;

	public SortedComboModel(Object[] list, Locale locale) {
		super(list);

		m_collator = Collator.getInstance(locale);
	}

	public SortedComboModel(Locale locale) {
		m_collator = Collator.getInstance(locale);
	}

	@Override
	public void addElement(Object anObject) {
		if (anObject instanceof ShiftDurationPickerComboItem) {
			super.addElement(anObject);
			return;
		}
		int insertIndex = getSize();
		String objString = anObject.toString();

		for (int i = 0; i < getSize(); i++) {
			String nextElementString = getElementAt(i).toString();
			if (m_collator.compare(objString, nextElementString) <= 0) {
				insertIndex = i;
				break;
			}
		}

		insertElementAt(anObject, insertIndex);
	}

	/**
	 * Appends at the end, bypassing the collator order.
	 */
	public void addElementWithoutSorting(Object anObject) {
		super.addElement(anObject);
	}
}
