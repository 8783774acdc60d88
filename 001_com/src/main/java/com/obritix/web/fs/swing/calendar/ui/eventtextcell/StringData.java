/*
 * Plain text label implementing Popupable, carrying a kind code, a source object and an optional
 * text color; it is always enabled unless a subclass overrides isEnabled.
 */
package com.obritix.web.fs.swing.calendar.ui.eventtextcell;

import java.awt.Color;

public class StringData implements Popupable {
	/**
	 * Repeats the interface codes with the same values, so either set of names can be used.
	 */
	public static final int TYPE_EMPLOYEE_NAME = 0;
	public static final int TYPE_DATE = 1;
	public static final int TYPE_EVENT_NAME = 3;
	public static final int TYPE_SHIFT_NAME = 2;
	public static final int TYPE_COMMENT = 4;
	
	protected String m_text;
	protected int m_type;
	protected Object m_source;
	
	public StringData(Object source, String text, int type) {
		m_text = text;
		m_type = type;
		m_source = source;
	}
	public String getText() {
		return m_text;
	}

	public int getType() {
		return m_type;
	}

	public Object getSource() {
		return m_source;
	}
	
	public boolean isEnabled() {
		return true;
	}

	public String toString() {
		return m_text;
	}

	private Color textColor = null;
	public void setTextColor(Color color) {
		textColor = color;
	}
	public Color getTextColor() {
		return textColor;
	}
}
