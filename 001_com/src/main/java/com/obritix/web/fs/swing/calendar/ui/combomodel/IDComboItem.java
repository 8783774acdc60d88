/*
 * Pairs an ID with display text for a combo box. Equality and hashing require both the ID and the
 * text to match, while ordering uses the text alone.
 */
package com.obritix.web.fs.swing.calendar.ui.combomodel;

import com.obritix.common.datatypes.ID;

public class IDComboItem implements Comparable<IDComboItem> {
	protected ID m_id = null;
	protected String m_displayString = null;
	
	public IDComboItem(ID id, String displayString) {
		m_id = id;
		m_displayString = displayString;
	}
	
	public ID getID() {
		return m_id;
	}

	public String getDisplayString() {
		return m_displayString;
	}

	public String toString() {
		return m_displayString;
	}
	
	/**
	 * Null-safe comparison of both ID and display text; the same ID with different text is
	 * unequal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IDComboItem) {
			IDComboItem idComboItem = (IDComboItem) obj;
			return ((m_id == null ? idComboItem.m_id == null : m_id.equals(idComboItem.m_id)) &&
				(m_displayString == null ? idComboItem.m_displayString == null : m_displayString.equals(idComboItem.m_displayString)));
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (m_id == null ? 0 : m_id.hashCode());
		result = 31 * result + (m_displayString == null ? 0 : m_displayString.hashCode());
		return  result;
	}

	/**
	 * Orders by display text with case-sensitive String comparison, so items unequal by equals can
	 * still compare as 0.
	 */
	public int compareTo(IDComboItem o) {
		IDComboItem item2 = o;
		return m_displayString.compareTo(item2.m_displayString);
	}
}
