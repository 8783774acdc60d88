/*
 * Same arrangement as IconComboBox, applied to OptionListFE: the constructors install
 * IconOptionListUI and an icon renderer. That renderer shows IconComboBoxItem values on a shared
 * non-opaque icon label and defers other values to the list's own renderer. Subclasses can
 * override setupIconCellRenderer to supply a different renderer.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.IconOptionListUI;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class IconOptionListFE extends OptionListFE {
	protected ListCellRenderer iconCellRenderer;

	protected IconOptionListFE(String name, Object[] list) {
		super(name, list);
		initializeUI();
	}

	protected IconOptionListFE(String name, ComboBoxModel model) {
		super(name, model);
		initializeUI();
	}

	protected void initializeUI() {
		setUI(new IconOptionListUI());
		setupIconCellRenderer();
	}

	protected void setupIconCellRenderer() {
		setIconCellRenderer(new MyIconOptionListCellRenderer());
	}

	protected void setIconCellRenderer(ListCellRenderer aRenderer) {
		iconCellRenderer = aRenderer;
	}

	public ListCellRenderer getIconCellRenderer() {
		return iconCellRenderer;
	}

	protected class MyIconOptionListCellRenderer implements ListCellRenderer {
		/**
		 * Shared by all rows, and each call sets a new icon on it before returning it.
		 */
		JLabel _label = new JLabel("");

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			if (value instanceof IconComboBoxItem) {
				_label.setIcon(((IconComboBoxItem) value).getIcon());
				_label.setOpaque(false);
				return _label;
			}

			return getRenderer().getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}
}
