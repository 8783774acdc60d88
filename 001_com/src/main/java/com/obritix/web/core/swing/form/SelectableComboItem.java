package com.obritix.web.core.swing.form;

/**
 * Combo box item with an id, a display string and a selected flag.
 */
public class SelectableComboItem {
	Object m_id;
	String m_displayString;
	boolean m_isSelected;

	public SelectableComboItem(Object id, String displayString,
			boolean isSelected) {
		// The selected flag is mutable, and the renderer reads it on every paint; toString
		// supplies the combo box's display text.
		this.m_id = id;
		this.m_displayString = displayString;
		this.m_isSelected = isSelected;
	}

	/**
	 * Gets the Id.
	 */
	public Object getID() {
		return this.m_id;
	}

	/**
	 * Returns whether this item is selected.
	 */
	public boolean isSelected() {
		return this.m_isSelected;
	}

	/**
	 * Sets whether this item is selected.
	 */
	public void setSelected(boolean value) {
		this.m_isSelected = value;
	}

	public String toString() {
		return this.m_displayString;
	}
}
