/*
 * Keeps one shared table of styles keyed by FormElementStyle.getName, which is reached only
 * through the static getStyle and addStyle methods. Adding a style whose name is already present
 * replaces the old entry, and an unknown name yields null.
 */
package com.obritix.web.core.swing.form;

import java.util.HashMap;

public class FormElementStyleManager {
	private static FormElementStyleManager m_instance = new FormElementStyleManager();
	
	public static FormElementStyle getStyle(String name) {
		return m_instance.get(name);
	}
	
	public static void addStyle(FormElementStyle style) {
		m_instance.put(style);
	}
	
	private HashMap m_table; // <String, FormElementStyle>
	
	private FormElementStyleManager() {
		m_table = new HashMap(16);
	}

	private FormElementStyle get(String name) {
		return (FormElementStyle)m_table.get(name);
	}
	
	private void put(FormElementStyle style) {
		m_table.put(style.getName(), style);
	}
}
