/*
 * Combo box built on OptionList that installs IconComboBoxUI after the parent constructor has set
 * its own UI, and then creates an icon renderer. That renderer draws IconComboBoxItem values as an
 * icon-only label and passes any other value to the combo's current renderer. It is kept in
 * iconCellRenderer and exposed through getIconCellRenderer rather than set with setRenderer.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.IconComboBoxUI;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class IconComboBox extends OptionList
{
	protected ListCellRenderer iconCellRenderer;

	public IconComboBox(String name, Object[] list, Color background,
			int alignment, int topMargin, int leftMargin, int bottomMargin,
			int rightMargin) {
		super(name, list, background, alignment, topMargin, leftMargin,
				bottomMargin, rightMargin);
		initializeUI();
	}

	public IconComboBox(String name, ComboBoxModel model, Color background, int alignment, int topMargin,
			int leftMargin, int bottomMargin, int rightMargin) {
		super(name, model, background, alignment,
				topMargin, leftMargin, bottomMargin, rightMargin);
		initializeUI();
	}

	protected void initializeUI() {
		setUI(new IconComboBoxUI());
		setupIconCellRenderer();
	}

	protected void setupIconCellRenderer() {
		setIconCellRenderer(new MyIconComboBoxCellRenderer());
	}

	protected void setIconCellRenderer(ListCellRenderer aRenderer) {
		iconCellRenderer = aRenderer;
	}

	public ListCellRenderer getIconCellRenderer() {
		return iconCellRenderer;
	}

	protected class MyIconComboBoxCellRenderer implements ListCellRenderer {
		/**
		 * One label is reused for every icon cell, so each call overwrites the icon set by the
		 * previous one.
		 */
		JLabel _label = new JLabel("");
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			if (value instanceof IconComboBoxItem) {
				_label.setIcon(((IconComboBoxItem)value).getIcon());
				_label.setOpaque(false);
				return _label;
			}
			
			// Here getRenderer is the enclosing combo box's renderer.
			return getRenderer().getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

	}
}
