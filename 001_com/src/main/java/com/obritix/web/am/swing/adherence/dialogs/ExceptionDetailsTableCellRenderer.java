/*
 * Table cell renderer that picks a delegate by the runtime type of each cell value. Color and
 * ColorStringData go to a color-swatch renderer, ClickableIconData goes to an icon renderer, Date
 * goes to a time-picker element, and everything else goes to the base renderer built with a
 * semicolon delimiter. Each delegate is created once and reused for every cell.
 */
package com.obritix.web.am.swing.adherence.dialogs;

import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.TimePickerFE;
import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;
import com.obritix.web.core.swing.ui.renderer.BPDefaultTableCellRenderer;
import com.obritix.web.core.swing.ui.renderer.ClickableIconRenderer;
import com.obritix.web.core.swing.ui.renderer.ColorStringData;
import com.obritix.web.core.swing.ui.renderer.ColorSwatchCellRenderer;
import com.obritix.web.core.swing.util.DateTimeValidator;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;

public class ExceptionDetailsTableCellRenderer extends BPDefaultTableCellRenderer
{
	final static char STRING_DELIMITER = ';';
	
	private ColorSwatchCellRenderer m_colorSwatchCellRenderer = new ColorSwatchCellRenderer( 0, 0 );	
	private ClickableIconRenderer m_clickableIconRenderer = new ClickableIconRenderer( 0, 0 );
	/**
	 * One picker is shared by all date cells; each call overwrites its value before returning it
	 * for painting.
	 */
	private TimePickerFE m_timePicker;
	
	public ExceptionDetailsTableCellRenderer( FormManager formManager )
	{
		super( STRING_DELIMITER); 
		DateTimeValidator validator = new DateTimeValidator( formManager, null, null, false, 1 );
		m_timePicker = FormElementFactory.createTimePicker( "Test", validator );		
	}

	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(	JTable table,
																	Object value,
																	boolean isSelected,
																	boolean hasFocus,
																	int row,
																	int column)
	{
		Component comp = null;
		
		// A null value fails every instanceof test and falls through to the base renderer.
		if ( value instanceof java.awt.Color)
		{
			comp = m_colorSwatchCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column );
		}
		else if ( value instanceof ColorStringData)
		{
			// Shares the same swatch renderer as plain colors, with the result typed as a label.
			JLabel render = (JLabel) m_colorSwatchCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column );
			comp = render;
		}
		else if ( value instanceof ClickableIconData )
		{
			comp = m_clickableIconRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column );
		}
		else if ( value instanceof Date )
		{
			// Replaces the shared picker's value on each call, so the returned component shows
			// only the current cell's date.
			m_timePicker.setValue( value );
			comp = m_timePicker;
		}
		else
		{
			// Any other type, including null and strings, is drawn by the base renderer set up
			// with STRING_DELIMITER.
			comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column );		
		}
					
		return comp;		
	}
}
