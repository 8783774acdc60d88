/*
 * Wraps a Shift for a combo box; with no shift it stands for a custom entry whose text can be set.
 * Equality and hashing follow the wrapped shift, and ordering places the shift-less entry first,
 * then sorts by shift name.
 */
package com.obritix.web.fs.swing.calendar.ui.combomodel;

import com.obritix.ejb.bbm.workrules.model.Shift;

public class ShiftComboItem implements Comparable<ShiftComboItem>{
	protected Shift m_shift = null;
	
	private String nameString = null;
	
	public ShiftComboItem(Shift shift) {
		m_shift = shift;
	}
	
	public void setNameString(String value){
		nameString = value;
	}

	public Shift getShift() {
		return m_shift;
	}

	@Override
	public String toString() {
		// Without a shift the text set through setNameString is shown, falling back to "<Custom
		// shift>" when none was set.
		return (m_shift == null ? (nameString == null ? "<Custom shift>" : nameString) : m_shift.getName());
	}
	
	/**
	 * Overload applying the same null-safe shift comparison as equals(Object), plus a
	 * null-argument check.
	 */
	public boolean equals(ShiftComboItem shiftComboItem) {
		return (shiftComboItem == null ? false : (m_shift == null ? shiftComboItem.m_shift == null : m_shift.equals(shiftComboItem.m_shift)));
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ShiftComboItem))
			return false;
		
		return (m_shift == null ? ((ShiftComboItem) obj).m_shift == null : m_shift.equals(((ShiftComboItem) obj).m_shift));
	}

	@Override
	public int hashCode() {
		return 31 * 17
				+ (m_shift == null ? 0 : m_shift.hashCode());
	}

	public int compareTo(ShiftComboItem shiftComboItem) {
		// A null shift ranks first; two nulls compare as 0; otherwise shift names decide.
		return (m_shift == null ? shiftComboItem.m_shift == null ? 0 : -1 : 
			shiftComboItem.m_shift == null ? 1 : m_shift.getName().compareTo(shiftComboItem.m_shift.getName()));
	}
}
