package com.obritix.web.core.swing.form;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;

/**
 * Option list renderer that draws each list entry in its own font, taken from the font array at
 * the entry's index (e.g. bold for entries the user owns). The closed combo shows the selected
 * entry in that entry's font; entries without a font keep the renderer's font.
 */
public class MultiFontOptionListRenderer extends OptionListRenderer {

	private Font[] m_fontArray;

	public MultiFontOptionListRenderer() {
		super();
	}

	public void setFontArray(Font[] fontArray) {
		m_fontArray = fontArray;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		int fontIndex = index;
		if (fontIndex < 0 && list != null && list.getModel() != null) {
			// the closed combo: find the selected entry in the model
			for (int i = 0; i < list.getModel().getSize(); i++) {
				// Matches by identity, not equals, so only the same object as the shown value
				// finds its index. With no match the index stays negative and the renderer's font
				// is kept.
				if (list.getModel().getElementAt(i) == value) {
					fontIndex = i;
					break;
				}
			}
		}
		// The array may be shorter than the model or hold nulls. Those entries keep the font the
		// superclass set.
		if (m_fontArray != null && fontIndex >= 0 && fontIndex < m_fontArray.length && m_fontArray[fontIndex] != null) {
			c.setFont(m_fontArray[fontIndex]);
		}
		return c;
	}
}
