/*
 * Carries an ID alongside the label text and checked state handed to CheckListItem, so a ticked
 * row can be mapped back to its ID.
 */
package com.obritix.web.fs.swing.calendar.ui.checklist;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.form.CheckListItem;

public class IDCheckListItem extends CheckListItem {
	private ID m_id;

	public IDCheckListItem(ID id, String text, boolean bChecked) {
		super(text, bChecked);
		
		m_id = id;
	}
	
	public ID getID() {
		return m_id;
	}
}
