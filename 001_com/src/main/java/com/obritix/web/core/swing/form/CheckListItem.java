/*
 * A list entry made of fixed display text and a changeable checked flag; toString returns the
 * text.
 */
package com.obritix.web.core.swing.form;

public class CheckListItem {
	private String m_text;
	private boolean m_bChecked;

	public CheckListItem(String text, boolean bChecked) {
		m_text = text;
		m_bChecked = bChecked;
	}

	public String getText() {
		return m_text;
	}

	public boolean isChecked() {
		return m_bChecked;
	}

	public void setChecked(boolean bChecked) {
		m_bChecked = bChecked;
	}

	public String toString() {
		return m_text;
	}
}
