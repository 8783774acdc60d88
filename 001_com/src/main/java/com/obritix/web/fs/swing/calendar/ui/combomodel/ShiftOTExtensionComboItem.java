/*
 * Wraps a ShiftOTExtension for a combo box, with a null extension standing for a "none" choice
 * whose text can be changed. Equality and hashing follow the wrapped extension, and ordering
 * places the none entry before all named extensions, which sort by name.
 */
package com.obritix.web.fs.swing.calendar.ui.combomodel;

import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;

public class ShiftOTExtensionComboItem implements Comparable<ShiftOTExtensionComboItem>{
	protected ShiftOTExtension m_shiftOTExtension = null;
	private String nameString = null;
	
	public ShiftOTExtensionComboItem(ShiftOTExtension shiftOTExtension) {
		m_shiftOTExtension = shiftOTExtension;
	}

	public void setNoneString(String value){
		nameString = value;
	}
	
	public ShiftOTExtension getShiftOTExtension() {
		return m_shiftOTExtension;
	}

	@Override
	public String toString() {
		return (m_shiftOTExtension == null ? (nameString == null ? "<none>" : nameString) : m_shiftOTExtension.getName());
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ShiftOTExtensionComboItem))
			return false;
		
		ShiftOTExtensionComboItem shiftOTExtensionComboItem = (ShiftOTExtensionComboItem) obj;
		// Null-safe comparison of wrapped extensions; the none text does not take part.
		return (m_shiftOTExtension == null ? shiftOTExtensionComboItem.m_shiftOTExtension == null : m_shiftOTExtension.equals(shiftOTExtensionComboItem.m_shiftOTExtension));
	}

	@Override
	public int hashCode() {
		// Hashes the extension alone, consistent with equals.
		return 31 * 17
				+ (m_shiftOTExtension == null ? 0 : m_shiftOTExtension.hashCode());
	}

	public int compareTo(ShiftOTExtensionComboItem shiftOTExtensionComboItem) {
		// A null extension ranks first; two nulls compare as 0; otherwise extension names decide.
		return  (m_shiftOTExtension == null ? shiftOTExtensionComboItem.m_shiftOTExtension == null ? 
				0 : -1 : shiftOTExtensionComboItem.m_shiftOTExtension == null ? 1 :
					m_shiftOTExtension.getName().compareTo(shiftOTExtensionComboItem.m_shiftOTExtension.getName()));
	}
}
