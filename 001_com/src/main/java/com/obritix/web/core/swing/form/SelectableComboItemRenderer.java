/*
 * Renders combo entries, taking the base colors from each SelectableComboItem's own selected flag
 * and not from the list's selection. Because one label is reused for every cell, all state it
 * shows comes from the most recent call.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.UIFColors;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * SelectableComboItemRenderer
 * 
 * this renderer class use the same methodology as DefaultListCellRenderer
 */
public class SelectableComboItemRenderer extends JLabel implements
		ListCellRenderer {
	protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

	/**
	 * SelectableComboItemRenderer constructor
	 */
	public SelectableComboItemRenderer() {
		setOpaque(true);
		setBorder(noFocusBorder);
	}

	/**
	 * Returns this label, set up to display the given value with colors
	 * depending on the item's selected state.
	 */
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Values of any other type keep whatever colors the previous call set.
		if (value instanceof SelectableComboItem) {
			if (((SelectableComboItem) value).isSelected()) {
				setBackground(UIFColors.ComboBoxSelectedItemBackground);
				setForeground(UIFColors.ComboBoxSelectionForeground);
			} else {
				setBackground(UIFColors.ComboBoxBackground);
				setForeground(UIFColors.ComboBoxForeground);
			}
		}

		// The list highlight replaces only the background; a flagged item under the highlight gets
		// the hover background with the selection foreground.
		if (isSelected) {
			setBackground(UIFColors.ComboBoxMouseHoverItemBackground);
			setBorder(noFocusBorder);
		} else {
			setBorder(noFocusBorder);
		}

		setFont(list.getFont());

		// Icons are shown as images; anything else shows its toString text, and null shows an
		// empty string.
		if (value instanceof Icon) {
			setIcon((Icon) value);
		} else {
			String text = (value == null) ? "" : value.toString();
			setText(text);
		}

		return this;
	}
}
