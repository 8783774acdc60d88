/*
 * Wraps a ShiftEvent for a combo box; with no event it is a custom entry whose text can be set.
 * Equality and hashing follow the wrapped event, and ordering places the event-less entry first,
 * then sorts by event name.
 */
package com.obritix.web.fs.swing.calendar.ui.combomodel;

import com.obritix.ejb.bbm.workrules.model.ShiftEvent;

public class ShiftEventComboItem implements Comparable<ShiftEventComboItem>{
	protected ShiftEvent m_shiftEvent = null;
	private String nameString = null;
	
	public ShiftEventComboItem(ShiftEvent shift) {
		m_shiftEvent = shift;
	}

	public void setNameString(String value){
		nameString = value;
	}
	public ShiftEvent getShiftEvent() {
		return m_shiftEvent;
	}
	
	@Override
	public String toString() {
		// Without an event the text set through setNameString is shown, falling back to "<Custom
		// shift event>".
		return (m_shiftEvent == null ? 
				(nameString == null ? "<Custom shift event>" : nameString) : m_shiftEvent.getName());
	}
	
	public boolean equals(ShiftEventComboItem shiftEventComboItem) {
		// Null-safe comparison of the wrapped events; a null argument is never equal.
		return (shiftEventComboItem == null ? false : 
			(m_shiftEvent == null ? shiftEventComboItem.m_shiftEvent == null : m_shiftEvent.equals(shiftEventComboItem.m_shiftEvent)));
	}
	
	@Override
	public boolean equals(Object obj) {
		// Objects of any other type are never equal.
		return obj instanceof ShiftEventComboItem && equals((ShiftEventComboItem)obj);
	}

	@Override
	public int hashCode() {
		// Hashes the event alone, consistent with equals.
		return 31 * 17
				+ (m_shiftEvent == null ? 0 : m_shiftEvent.hashCode());
	}

	public int compareTo(ShiftEventComboItem shiftEventComboItem) {
		// A null event ranks first; two nulls compare as 0; otherwise event names decide.
		return  (m_shiftEvent == null ? shiftEventComboItem.m_shiftEvent == null ? 
				0 : -1 : 
					shiftEventComboItem.m_shiftEvent == null ? 1 : m_shiftEvent.getName().compareTo(shiftEventComboItem.m_shiftEvent.getName()));
	}
}
