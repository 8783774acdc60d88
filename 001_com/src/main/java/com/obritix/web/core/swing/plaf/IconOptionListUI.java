package com.obritix.web.core.swing.plaf;

import com.obritix.web.core.swing.form.IconOptionListFE;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Option list UI that paints the selected value with the icon renderer of its IconOptionListFE,
 * so icon items show as icons in the closed list; the drop-down keeps the normal renderer.
 */
public class IconOptionListUI extends OptionListUI {

	public static ComponentUI createUI(JComponent c) {
		return new IconOptionListUI();
	}

	public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
		ListCellRenderer renderer = ((IconOptionListFE)comboBox).getIconCellRenderer();
		if (renderer == null) {
			super.paintCurrentValue(g, bounds, hasFocus);
			return;
		}
		// The value shows as selected only while focused with the list closed.
		boolean selected = hasFocus && !isPopupVisible(comboBox);
		// Index -1 marks the current value rather than a row of the list.
		Component c = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, selected,
				false);
		if (!comboBox.isEnabled()) {
			c.setForeground(UIManager.getColor("ComboBox.disabledForeground"));
			c.setBackground(UIManager.getColor("ComboBox.disabledBackground"));
		}
		// Panel renderers are validated first so their children get laid out before painting.
		currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y, bounds.width, bounds.height,
				c instanceof JPanel);
	}
}
