package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.Validator;

import java.awt.Color;
import java.util.EventObject;

import javax.swing.border.Border;

/**
 * Contract for form fields that can also act as table cell editors.
 */
public interface EditorField
{
	public void setTextCell(Color background, Border cellBorder);
	
	public boolean isCellEditable(EventObject anEvent);

	/*
	 * Given a ChangeListener and a component add the ChangeListener
	 * to the component's event listener list.
	 */
	public void addStateChangeListener(Object listener);

	public boolean isCellEditable();

	public void setCellEditable(boolean editable);

	/*
	 * Returns cell background color set by the user.
	 */
	public Color getTextCellBackground();

	/*
	 * Returns the current cell border.
	 */
	public Border getTextCellBorder();

	/*
	 * Returns the cell's text size
	 */
	public int getTextSize();

	/*
	 * Returns the gap between cell icon and text
	 */
	public int getTextIconGap();

	/**
	 * The meaning of the return value is up to each implementation.
	 */
	public Object setValue(Object value);

	public Object getValue();

	public boolean validateData();

	public Validator getValidator();

	public void setCellAlignment(int alignment);

	public int getCellAlignment();

	public String getName();

	public void valueChanged();
	
	public void setTableCellEditor(FormCellEditor cellEditor);
	
	public FormCellEditor getTableCellEditor();
	
	/**
	 * Gives the field the form manager it belongs to.
	 */
	public void setManager(FormManager manager);
}
