/*
 * Picks the renderer per cell by the value's type: a Color value goes to a swatch renderer held in
 * one field and reused for every colour cell, and any other value goes to the inherited text
 * rendering.
 */
package com.obritix.web.am.swing.adherence.dialogs;

import com.obritix.web.core.swing.ui.renderer.BPDefaultTableCellRenderer;
import com.obritix.web.core.swing.ui.renderer.ColorSwatchCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Renderer of the legend table: an activity's colour is shown as a swatch, every other value as
 * text.
 */
public class LegendTableCellRenderer extends BPDefaultTableCellRenderer
{
	private ColorSwatchCellRenderer m_colorSwatchCellRenderer = new ColorSwatchCellRenderer( 0, 0 );

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
	                                               boolean hasFocus, int row, int column)
	{
		if (value instanceof Color)
		{
			// Passes the cell's selection and focus state on unchanged, so a swatch cell gets the
			// same inputs as a text cell.
			return m_colorSwatchCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
