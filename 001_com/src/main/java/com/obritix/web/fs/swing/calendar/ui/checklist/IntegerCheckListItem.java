/*
 * Carries an int value alongside the label text and checked state handed to CheckListItem, so a
 * ticked row yields its number.
 */
package com.obritix.web.fs.swing.calendar.ui.checklist;

import com.obritix.web.core.swing.form.CheckListItem;

public class IntegerCheckListItem extends CheckListItem {
	private int m_int;

	public IntegerCheckListItem(int theInt, String text, boolean bChecked) {
		super(text, bChecked);
		
		m_int = theInt;
	}
	
	public int getInt() {
		return m_int;
	}
}
