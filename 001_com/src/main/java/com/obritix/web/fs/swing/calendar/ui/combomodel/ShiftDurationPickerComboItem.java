/*
 * Stands for the "..." picker entry and stores whichever item was last chosen through it, so the
 * choice can be read back later. SortedComboModel appends it without sorting.
 */
package com.obritix.web.fs.swing.calendar.ui.combomodel;

/** "..." combo entry that remembers the last selected item. **/
public class ShiftDurationPickerComboItem{
	Object m_selectedItem;
	public ShiftDurationPickerComboItem() {
	}
	
	public String getTooltipText() {
		return toString();
	}
	
	public String toString() {
		return "...";
	}

	public void setLastSelectedItem(Object selectedItem) {
		m_selectedItem=selectedItem;	
	}
	public Object getLastSelectedItem(){
		return m_selectedItem;
	}
}
