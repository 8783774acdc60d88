package com.obritix.web.core.swing.plaf;

import com.obritix.web.core.swing.form.IconComboBox;

import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComponentUI;

/**
 * Combo box UI that paints the selected value with the icon renderer of its IconComboBox, so
 * icon items show as icons in the closed combo; the drop-down list keeps the normal renderer.
 */
public class IconComboBoxUI extends ComboBoxUI {

	public static ComponentUI createUI(JComponent c) {
		return new IconComboBoxUI();
	}

	protected ListCellRenderer getComboBoxMainRenderer() {
		// The cast needs an IconComboBox. Without an icon renderer the standard renderer is used.
		ListCellRenderer iconRenderer = ((IconComboBox)comboBox).getIconCellRenderer();
		return iconRenderer != null ? iconRenderer : super.getComboBoxMainRenderer();
	}
}
