/*
 * Adapts a duration spinner to the EditorField contract so that forms can hold it as a field.
 * Listeners added through addStateChangeListener go into the component's listenerList. Each
 * spinner state change is re-fired to them with this picker as the event source. Values pass
 * straight to and from the spinner model as Integers. Most other field features are fixed: the
 * picker is never cell-editable, has no validator, is always valid and keeps no background.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.Validator;
import com.calbeno.web.core.swing.ui.durationspinner.DurationSpinner;
import com.calbeno.web.core.swing.ui.durationspinner.DurationSpinnerModel;

import java.awt.Color;
import java.util.EventObject;

import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DurationPicker extends DurationSpinner implements EditorField
{
	private FormCellEditor m_tableCellEditor;
	private Border m_textCellBorder = LineBorder.createBlackLineBorder();
	private FormManager m_formManager;
	private int m_cellAlignment = SwingConstants.LEFT;
	private String m_name;

	/**
	 * The four margins become an empty border around the spinner. The name is kept separately
	 * because getName below returns it.
	 */
	public DurationPicker(String name, DurationSpinnerModel model, int topMargin, int leftMargin, int bottomMargin, int rightMargin)
	{
		super(model);
		this.setBorder(new EmptyBorder(topMargin, leftMargin, bottomMargin, rightMargin));
		m_name = name;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#addStateChangeListener(java.lang.Object)
	 */
	@Override
	public void addStateChangeListener(Object listener)
	{
		// Listeners of any other type are silently ignored, on both add and remove.
		if (listener instanceof ChangeListener)
		{
			addChangeListener((ChangeListener)listener);
		}
	}

	public void removeStateChangeListener(Object listener)
	{
		if (listener instanceof ChangeListener)
		{
			removeChangeListener((ChangeListener)listener);
		}
	}

	protected void addChangeListener(ChangeListener l)
	{
		// Stored in JComponent's listenerList under ChangeListener.class, which is where
		// stateChanged below looks them up.
		listenerList.add(ChangeListener.class, l);
	}

	protected void removeChangeListener(ChangeListener l)
	{
		listenerList.remove(ChangeListener.class, l);
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#getCellAlignment()
	 */
	@Override
	public int getCellAlignment() {
		return m_cellAlignment;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#getTableCellEditor()
	 */
	@Override
	public FormCellEditor getTableCellEditor() {
		return m_tableCellEditor;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#getTextCellBackground()
	 */
	@Override
	public Color getTextCellBackground() {
		// No background is kept; setTextCell discards the one it is given.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#getTextCellBorder()
	 */
	@Override
	public Border getTextCellBorder() {
		return m_textCellBorder;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#getTextIconGap()
	 */
	@Override
	public int getTextIconGap() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#getValidator()
	 */
	@Override
	public Validator getValidator() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#getValue()
	 */
	@Override
	public Object getValue() {
		return m_model.getValue();
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#getName()
	 */
	@Override
	public String getName() {
		// Returns the constructor's name, not the one held by Component, so setName does not
		// change what forms see.
		return m_name;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#isCellEditable(java.util.EventObject)
	 */
	@Override
	public boolean isCellEditable(EventObject anEvent) {
		// Both overloads report the picker as never editable in a cell, and setCellEditable below
		// ignores its argument.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#isCellEditable()
	 */
	@Override
	public boolean isCellEditable() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#setCellAlignment(int)
	 */
	@Override
	public void setCellAlignment(int alignment) {
		m_cellAlignment = alignment;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#setCellEditable(boolean)
	 */
	@Override
	public void setCellEditable(boolean editable) {
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#setManager(com.obritix.web.core.swing.form.FormManager)
	 */
	@Override
	public void setManager(FormManager manager)
	{
		m_formManager = manager;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#setTableCellEditor(com.obritix.web.core.swing.form.FormCellEditor)
	 */
	@Override
	public void setTableCellEditor(FormCellEditor cellEditor)
	{
		m_tableCellEditor = cellEditor;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#setTextCell(java.awt.Color, javax.swing.border.Border)
	 */
	@Override
	public void setTextCell(Color background, Border cellBorder)
	{
		m_textCellBorder = cellBorder;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#setValue(java.lang.Object)
	 */
	@Override
	public Object setValue(Object value)
	{
		// Only Integer values fit: any other type throws ClassCastException before the model is
		// touched. The return value is always null.
		Integer intValue = (Integer)value;
		m_model.setValue(intValue);
		return null;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#validateData()
	 */
	@Override
	public boolean validateData()
	{
		// Data is always accepted; with getValidator returning null, no check is made.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#valueChanged()
	 */
	@Override
	public void valueChanged()
	{

	}

	/* (non-Javadoc)
	 * @see com.obritix.web.core.swing.form.EditorField#getTextSize()
	 */
	@Override
	public int getTextSize()
	{
		return 0;
	}

	@Override
	public void stateChanged(ChangeEvent event)
	{
		// The spinner's own handling runs first. Then every registered listener gets a fresh event
		// whose source is this picker, in the order getListeners returns them.
		super.stateChanged(event);

		ChangeEvent e2 = new ChangeEvent(this);
		Object[] listeners = listenerList.getListeners(ChangeListener.class);

		for (int i = 0; i < listeners.length; i++)
			((ChangeListener)listeners[i]).stateChanged(e2);
	}
}
