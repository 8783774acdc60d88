package com.calbeno.web.core.swing.weekpicker;

import com.obritix.web.core.swing.form.FormManager;

import java.awt.Component;

/**
 * Popup that hosts a WeekPicker; the only difference from its parent is the picker it creates.
 */
public class WeekPickerPopup extends TimeIntervalAtTimePickerPopup
{

	
	/**
	 * @param parent the owner of the WeekPickerPopup
	 * @param formManager the FormManager instance
	 * @param selectionModel the current selection model
	 * @param style the control's style parameters
	 */
	public WeekPickerPopup(final Component parent, final FormManager formManager, final TimeIntervalAtTimeSelectionModel selectionModel, final TimeIntervalAtTimePickerStyle style) 
	{
		super(parent, formManager, selectionModel, style);
	}
	
	/**
	 * @param formManager the FormManager instance
	 * @param selectionModel the current selection model
	 * @param style the control's style parameters
	 * @return the newly created WeekPicker
	 */
	@Override
	protected TimeIntervalAtTimePicker createPicker(final FormManager formManager, final TimeIntervalAtTimeSelectionModel selectionModel,final TimeIntervalAtTimePickerStyle style)
	{
		return new WeekPicker(formManager, selectionModel, style);
	}	
}
